// Stand-in for BaseRecyclerViewAdapterHelper (not served): the view holder its adapters bind.
package com.chad.library.adapter.base.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Adds no helpers, whereas the library's holder offers getView, setText and similar methods.
 */
open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view)
