// Stand-in for BaseRecyclerViewAdapterHelper (not served): load-more for an adapter that implements
// LoadMoreModule. Binding the last item asks the listener for more, once, until the page arrives
// (loadMoreComplete) or the list has ended (loadMoreEnd).
package com.chad.library.adapter.base.module

interface LoadMoreModule

class BaseLoadMoreModule {
    private var listener: (() -> Unit)? = null
    var isLoading = false
        private set
    var isEnd = false
        private set

    fun setOnLoadMoreListener(listener: () -> Unit) {
        this.listener = listener
    }

    fun loadMoreComplete() {
        isLoading = false
    }

    /** [gone] would hide the end-of-list footer; this stand-in shows no footer. */
    fun loadMoreEnd(gone: Boolean = false) {
        isLoading = false
        isEnd = true
    }

    internal fun onLastItemBound() {
        val listener = listener ?: return
        if (isLoading || isEnd) return
        isLoading = true
        listener()
    }
}
