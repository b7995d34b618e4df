/*
 * One suspending call that saves a picture for an ad; the context is passed with each call, and
 * the result carries a string on success.
 */
package unnamed

import android.content.Context

/**
 * Stores a picture from a URL on the device for an ad, telling the user when it fails
 * (implemented by StorePictureManagerImpl).
 */
interface StorePictureManager {
    suspend fun storePicture(context: Context, url: String): LoadResult<String>
}
