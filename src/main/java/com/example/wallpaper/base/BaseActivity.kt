/*
 * Base for screens built on a view binding. Subclasses supply the binding and their setup, and the
 * base runs them in a fixed order inside onCreate.
 */
package com.example.wallpaper.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

/**
 * Sets the binding from [getViewBinding] as the content view, exposes it as [vb], then calls [init].
 */
abstract class BaseActivity<VB : ViewBinding> : AppCompatActivity() {
    lateinit var vb: VB

    abstract fun getViewBinding(): VB

    abstract fun init()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vb = getViewBinding()
        setContentView(vb.root)
        // init runs after setContentView, so subclasses can use vb and its views there; reading vb
        // before onCreate throws because it is lateinit.
        init()
    }
}
