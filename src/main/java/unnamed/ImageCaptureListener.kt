/*
 * A callback through which the chosen or captured image arrives as a string.
 */
package unnamed

/**
 * Receives the image the user chose or took for an ad, or null when there is none (implemented by
 * the view controller).
 */
interface ImageCaptureListener {
    fun imageCaptured(image: String?)
}
