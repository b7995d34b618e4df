/*
 * A single-method contract, which DefaultApplicationModule takes as its preferenceController.
 */
package unnamed

/**
 * Something holding registrations that must be let go when the SDK session ends.
 */
interface Disposable {
    fun release()
}
