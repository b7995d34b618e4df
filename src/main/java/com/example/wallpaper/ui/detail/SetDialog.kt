/*
 * Offers home, lock or both as wallpaper targets. The caller assigns the three callback fields
 * before show. Each button runs its callback, if one is set, and then dismisses the dialog.
 */
package com.example.wallpaper.ui.detail

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import com.example.wallpaper.databinding.DialogSetBinding
import com.wallpaper4khd.lite.R

class SetDialog(context: Context) : Dialog(context,R.style.dialog) {
    val vb = DialogSetBinding.inflate(layoutInflater)
    /**
     * Null by default, so a button without a callback only dismisses the dialog.
     */
    var setHomeClick :(()->Unit)? = null
    var setLockClick :(()->Unit)? = null
    var setBothClick :(()->Unit)? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(vb.root)
        window?.setGravity(Gravity.BOTTOM)
        // Spans the full width with content height, and the gravity above pins it to the bottom of
        // the screen.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
        vb.tvHome.setOnClickListener {
            setHomeClick?.invoke()
            dismiss()
        }
        vb.tvLock.setOnClickListener {
            setLockClick?.invoke()
            dismiss()
        }
        vb.tvBoth.setOnClickListener {
            setBothClick?.invoke()
            dismiss()
        }

    }
}
