/*
 * Binds each path string to an item_wallpaper cell, loading it with Glide from the base URL plus
 * the path, center-cropped, with a spinner drawable until the image arrives. Implementing
 * LoadMoreModule gives the adapter the loadMoreModule that MainActivity pages through.
 */
package com.example.wallpaper.ui.main

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.wallpaper.databinding.ItemWallpaperBinding
import com.example.wallpaper.utils.addDomainName
import com.wallpaper4khd.lite.R

class WallpaperAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_wallpaper),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: String) {
        val vb = ItemWallpaperBinding.bind(holder.itemView)
        Glide.with(context).load(item.addDomainName()).centerCrop().placeholder(R.drawable.loading_spinner).into(vb.iv)
    }
}
