/*
 * Saves an image from a URL into the public Pictures folder by handing a request to the system
 * DownloadManager, and reports the outcome as a LoadResult. The download runs in the system
 * service, so Success only means that the request was queued, not that the file was written. A
 * missing permission or an invalid URL also shows an error toast through the store-picture
 * manager. A failure while building or queueing the request is only logged.
 */
package unnamed

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.webkit.URLUtil
import androidx.core.content.ContextCompat
import com.hyprmx.android.sdk.utility.HyprMXLog
import java.text.SimpleDateFormat
import java.util.Date

internal class PictureDownloader(
    private val context: Context,
    private val storePictureManager : StorePictureManagerImpl,
    private val imageUrl: String
) {

    suspend fun download(): LoadResult<String> {
        // On Q and later the permission check is skipped. On older versions,
        // WRITE_EXTERNAL_STORAGE must already be granted or the method fails at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            // Both web URLs and file URLs are accepted.
            if (URLUtil.isValidUrl(imageUrl) || URLUtil.isFileUrl(imageUrl)) {
                try {
                    var filename = URLUtil.guessFileName(imageUrl, null, null)
                    try {
                        // A timestamp goes in before the extension so that repeated saves of the
                        // same URL get distinct names. For example, cat.jpg becomes
                        // cat-yyyyMMdd_HHmmss.jpg, filled in with the current local time to the
                        // second.
                        filename = filename.substringBeforeLast('.') +
                                "-" +
                                SimpleDateFormat("yyyyMMdd_HHmmss").format(Date()) +
                                "." +
                                filename.substringAfterLast('.')
                    } catch (e: Exception) {
                        // On failure the guessed file name is kept and the download goes on
                    }

                    val uri = Uri.parse(imageUrl)
                    val downloadRequest = DownloadManager.Request(uri)
                    downloadRequest.setDestinationInExternalPublicDir(
                        Environment.DIRECTORY_PICTURES,
                        filename
                    )
                    downloadRequest.allowScanningByMediaScanner()
                    // The MIME type is always image/jpeg, whatever format the URL actually serves.
                    downloadRequest.setMimeType("image/jpeg")
                    downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_ONLY_COMPLETION)
                    downloadRequest.setTitle(filename)
                    val dm =
                        context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                    dm.enqueue(downloadRequest)
                    return LoadResult.Success("")
                } catch (ex: Exception) {
                    HyprMXLog.e("Error making request to image url: ${ex.message}")
                    return LoadResult.Failure("Picture failed to download", 3, null)
                }
            } else {
                HyprMXLog.e("Picture URI is invalid")
                storePictureManager.showSaveErrorToast(context)
                return LoadResult.Failure("Picture URI is invalid", 0, null)
            }
        } else {
            storePictureManager.showSaveErrorToast(context)
            return LoadResult.Failure("Failed to download.  No external storage permission", 3, null)
        }
    }
}
