/*
 * Holds the splash screen for a fixed countdown: init starts a 3000 ms CountDownTimer that ticks
 * every 1000 ms, and only when it finishes does tvStart become visible. Tapping tvStart opens
 * MainActivity and finishes the splash, so Back does not return to it.
 */
package com.example.wallpaper.ui.splash

import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import com.example.wallpaper.base.BaseActivity
import com.example.wallpaper.databinding.ActivitySplashBinding
import com.example.wallpaper.ui.main.MainActivity

class SplashActivity : BaseActivity<ActivitySplashBinding>() {
    private var timer: CountDownTimer? = null
    private val mCountDown = 3000L
    private fun launch(){
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
    private fun startCountDown(){
        timer = object : CountDownTimer(mCountDown, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                vb.tvStart.visibility = View.VISIBLE
            }
        }.start()
    }
    override fun init() {
        startCountDown()
        vb.tvStart.setOnClickListener { launch() }
    }

    override fun getViewBinding()  = ActivitySplashBinding.inflate(layoutInflater)

}
