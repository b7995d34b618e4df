package unnamed

/**
 * A view a presenter can be attached to or detached from.
 */
interface ViewContract
