// Stand-in for BaseRecyclerViewAdapterHelper (not served): a list adapter over one item layout, with
// item clicks and, for adapters that implement LoadMoreModule, load-more, asked for after the list's
// layout pass (posted to the list) so that the page it brings is added outside the layout.
package com.chad.library.adapter.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseQuickAdapter<T, VH : BaseViewHolder>(private val layoutResId: Int) :
    RecyclerView.Adapter<VH>() {
    val data: MutableList<T> = ArrayList()
    lateinit var context: Context
        private set
    private var onItemClick: ((BaseQuickAdapter<*, *>, View, Int) -> Unit)? = null
    private val loadMore: BaseLoadMoreModule? = if (this is LoadMoreModule) BaseLoadMoreModule() else null
    private var recyclerView: RecyclerView? = null

    val loadMoreModule: BaseLoadMoreModule
        get() = loadMore ?: throw IllegalStateException("Please implement LoadMoreModule first")

    protected abstract fun convert(holder: VH, item: T)

    fun addData(newData: Collection<T>) {
        val start = data.size
        data.addAll(newData)
        notifyItemRangeInserted(start, newData.size)
    }

    fun getItem(position: Int): T = data[position]

    fun setOnItemClickListener(listener: (adapter: BaseQuickAdapter<*, *>, view: View, position: Int) -> Unit) {
        onItemClick = listener
    }

    /**
     * Counts only data items; the library's adapter also counts header, footer and load-more
     * views.
     */
    override fun getItemCount() = data.size

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        context = parent.context
        val holder = BaseViewHolder(LayoutInflater.from(context).inflate(layoutResId, parent, false)) as VH
        holder.itemView.setOnClickListener { view ->
            val position = holder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) onItemClick?.invoke(this, view, position)
        }
        return holder
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        convert(holder, data[position])
        if (position == data.size - 1) recyclerView?.post { loadMore?.onLastItemBound() }
    }
}
