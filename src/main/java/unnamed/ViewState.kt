/*
 * Represents a view as idle, closed, or active with its controller.
 */
package unnamed

sealed class ViewState {
    object Idle : ViewState()
    object Closed : ViewState()
    class Active(val controller: HyprMXController) : ViewState()
}
