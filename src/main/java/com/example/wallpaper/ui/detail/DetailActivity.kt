/*
 * Shows one wallpaper image whose URL arrives as the "url" extra and loads it with Glide as a
 * bitmap. The user then applies it through SetDialog. The loaded bitmap is shared by the dialog's
 * three callbacks. Each callback passes the bitmap to WallpaperHelper and then asks for an in-app
 * review. The set button is made visible only once the bitmap arrives, which ties the wallpaper
 * actions to a finished load.
 */
package com.example.wallpaper.ui.detail

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.Glide
import com.example.wallpaper.AppSwitchConfig
import com.example.wallpaper.base.BaseActivity
import com.example.wallpaper.databinding.ActivityDetailBinding
import com.example.wallpaper.utils.WallpaperHelper
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import unnamed.InterstitialManager
import com.google.android.play.core.review.ReviewManagerFactory

class DetailActivity : BaseActivity<ActivityDetailBinding>() {
    companion object {
        /**
         * Stores the URL under the "url" key, which init reads back with getStringExtra.
         */
        fun startActivity(context: Context, url: String) {
            context.startActivity(Intent(context, DetailActivity::class.java).putExtra("url", url))
        }
    }

    private fun rate() {
        // Returns at once when rating is switched off, so no review request is made.
        if (!AppSwitchConfig.enableRating()) return
        val reviewManager = ReviewManagerFactory.create(this@DetailActivity)
        // Launching the review flow needs the ReviewInfo from this request, so it runs only when
        // the request task succeeds; a failed request is ignored.
        reviewManager.requestReviewFlow().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val result = task.result
                val flow = reviewManager.launchReviewFlow(this@DetailActivity, result)
                // Nothing to do once the review flow has finished
                flow.addOnCompleteListener { _ ->

                }
            }
        }
    }


    override fun init() {
        // Captured by the Glide target and the dialog lambdas; it stays null until onResourceReady
        // assigns it.
        var bm: Bitmap? = null
        Glide.with(this)
            .asBitmap()
            .load(intent.getStringExtra("url"))
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap, transition: Transition<in Bitmap>?
                ) {
                    vb.iv.setImageBitmap(resource)
                    bm = resource
                    // Revealing the set button only here keeps the dialog from opening before a
                    // bitmap exists.
                    vb.tvSet.visibility = View.VISIBLE
                }

                // A cleared load is ignored, and nothing is removed from the ImageView.
                override fun onLoadCleared(placeholder: Drawable?) {

                }
            })
        vb.ivBack.setOnClickListener { finish() }
        vb.tvSet.setOnClickListener {
            // The dialog is created only inside the callback handed to showInterstitial.
            InterstitialManager.showInterstitial(this) {
                val dialog = SetDialog(this)
                // Each option sends the same bitmap to its target screen and then calls rate.
                dialog.setHomeClick ={
                    WallpaperHelper.setHomeWallPaper(this@DetailActivity, bm)
                    rate()
                }
                dialog.setLockClick ={
                    WallpaperHelper.setLockWallPaper(this@DetailActivity, bm)
                    rate()
                }
                dialog.setBothClick ={
                    WallpaperHelper.setBothWallPaper(this@DetailActivity, bm)
                    rate()
                }
                dialog.show()
            }
        }
    }

    override fun getViewBinding() = ActivityDetailBinding.inflate(layoutInflater)
}
