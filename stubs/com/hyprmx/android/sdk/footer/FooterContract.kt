// Stand-in for the HyprMX SDK's footer contract (not served): the footer view and its presenters.
package com.hyprmx.android.sdk.footer

import android.graphics.Bitmap

interface FooterContract {

    /** Footer clicks and the navigation state the browser sets. */
    interface Presenter : URLPresenter, NavigationPresenter {
        fun enableBackwardNavigation(enabled: Boolean)
        fun enableForwardNavigation(enabled: Boolean)
        fun setVisible(visible: Boolean)
    }

    /** Opens a URL tapped in the footer. */
    interface URLPresenter {
        fun didTapURL(url: String)
    }

    /** Goes back and forward in the in-ad browser. */
    interface NavigationPresenter {
        fun didTapBack()
        fun didTapForward()
    }

    /** The footer bar. Colours are ARGB ints; icon sizes are in dp. */
    interface View {
        fun setPresenter(presenter: Presenter)
        fun setVisible(visible: Boolean)
        fun setMinimumHeight(minHeight: Int)
        fun enableNavigation(enabled: Boolean)
        fun enableBackNavigation(enabled: Boolean)
        fun enableForwardNavigation(enabled: Boolean)
        fun setText(text: String)
        fun setBackgroundColor(color: Int)
        fun setIcon1(bitmap: Bitmap, height: Int, width: Int, link: String?)
        fun setIcon2(bitmap: Bitmap, height: Int, width: Int, link: String?)
        fun isContextInvalid(): Boolean
    }
}
