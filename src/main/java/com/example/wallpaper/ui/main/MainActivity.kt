/*
 * Shows wallpaper images in a two-column grid fed by WallpaperViewModel, whose urls LiveData
 * reports each fetch as Loading, Success or Error. Every fetch, whether from init, load-more or
 * pull-to-refresh, goes through getWallpapers. Every result lands in one observer, which appends
 * image paths to the adapter and settles the load-more state. Tapping a tile opens DetailActivity
 * with that path prefixed by the base URL.
 */
package com.example.wallpaper.ui.main

import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import com.example.wallpaper.base.BaseActivity
import com.example.wallpaper.data.Resource
import com.example.wallpaper.databinding.ActivityMainBinding
import com.example.wallpaper.ui.detail.DetailActivity
import com.example.wallpaper.utils.addDomainName
import com.example.wallpaper.viewmodel.WallpaperViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class MainActivity : BaseActivity<ActivityMainBinding>() {
    private val mWallpaperAdapter by lazy { WallpaperAdapter() }
    private val wallpaperViewModel: WallpaperViewModel by viewModel()


    private fun initSrl() {
        vb.srl.setOnRefreshListener {
            Toast.makeText(this, "update", Toast.LENGTH_SHORT).show()
            // The refresh gesture refetches only when the list holds fewer than two items, such as
            // 0 or 1 after a failed first load; with 2 or more it only shows the toast.
            if (mWallpaperAdapter.data.size < 2) wallpaperViewModel.getWallpapers()
            // The spinner stops at once, without waiting for the fetch result.
            vb.srl.isRefreshing = false
        }
    }

    override fun init() {
        vb.rv.layoutManager = GridLayoutManager(this, 2)
        vb.rv.adapter = mWallpaperAdapter
        wallpaperViewModel.getWallpapers()
        wallpaperViewModel.urls.observe(this) { result ->
            when (result) {
                is Resource.Loading -> {
                }

                is Resource.Success -> {
                    vb.tvNoNet.visibility = View.INVISIBLE
                    mWallpaperAdapter.addData(result.data)
                }

                is Resource.Error -> {
                    Toast.makeText(this, "error", Toast.LENGTH_SHORT).show()
                    // A 404 or 403 response ends paging
                    if (result.message.contains("404") || result.message.contains("403"))
                        mWallpaperAdapter.loadMoreModule.loadMoreEnd(true)
                    // The no-network text appears only when fewer than two items are shown, so a
                    // failed later page keeps the grid visible.
                    if (mWallpaperAdapter.data.size < 2) vb.tvNoNet.visibility = View.VISIBLE
                }
            }
            // This runs after every result, Loading included, so each load-more request is marked
            // finished.
            mWallpaperAdapter.loadMoreModule.loadMoreComplete()
        }
        mWallpaperAdapter.setOnItemClickListener { _, _, position ->
            DetailActivity.startActivity(
                this, mWallpaperAdapter.getItem(position).addDomainName()
            )
        }
        mWallpaperAdapter.loadMoreModule.setOnLoadMoreListener { wallpaperViewModel.getWallpapers() }
        initSrl()
    }

    override fun getViewBinding() = ActivityMainBinding.inflate(layoutInflater)
}
