/*
 * A view and presenter pair for the web traffic header. WebTrafficHeaderView takes plain drawing
 * commands with colours and sizes. WebTrafficHeaderListener turns the flow's states into those
 * commands and receives the header's next, finish and close clicks. NavigationPresenter exposes
 * the same three clicks for moving between pages.
 */
package unnamed

/**
 * The web traffic header bar as the presenter drives it. Colours are ARGB ints.
 */
interface WebTrafficHeaderView {
    /**
     * Links the view to the presenter whose onNextClicked, onFinishClicked and onCloseClicked
     * match the header's buttons.
     */
    fun setPresenter(presenter: WebTrafficHeaderListener)
    fun showCloseButton(color: Int)
    fun hideCloseButton()
    fun setBackgroundColor(color: Int)
    fun setMinHeight(minHeight: Int)
    fun setTitleText(text: String)
    fun setCountDown(text: String)
    fun hideCountDown()
    /**
     * The finish and next buttons take the same five values: label, colour, chevron colour and
     * minimum height and width.
     */
    fun showFinishButton(text: String, color: Int, chevronColor: Int, minHeight: Int, minWidth: Int)
    fun hideFinishButton()
    fun showNextButton(text: String, color: Int, chevronColor: Int, minHeight: Int, minWidth: Int)
    fun hideNextButton()
    fun setPageCount(pageCount: Int, color: Int)
    /**
     * Takes a page index and the colour that marks it, next to the count set by setPageCount.
     */
    fun setPageCountState(pageCountState: Int, selectedColor: Int)
    fun hidePageCount()
    fun showProgressSpinner()
    fun showProgressSpinner(color: Int)
    fun hideProgressSpinner()
}

/**
 * The header presenter: the states the web traffic flow puts the header in, and the header's
 * button clicks (implemented by [WebTrafficHeaderPresenter]).
 */
interface WebTrafficHeaderListener {
    fun reset()
    fun updatePageCountState(pageCountState: Int)
    fun showFinishButton()
    fun showNextButton()
    fun showProgressSpinner()
    fun setCountDown(time: String)
    fun setPageCount(pageCount: Int)
    fun onNextClicked()
    fun onFinishClicked()
    fun onCloseClicked()
}

/**
 * Moves through the web traffic pages when the header's buttons are clicked.
 */
interface NavigationPresenter {
    fun onNextClicked()
    fun onFinishClicked()
    fun onCloseClicked()
}
