/*
 * Lets the user pick an image, either from a content picker or as a new camera photo when allowed,
 * and reports the result to an ImageCaptureListener. launchImageChooser creates the camera output
 * file, keeps its path and URI in imagePath and imageUri, and starts a chooser with request code
 * 1. onActivityResult must then be called on the same instance so those fields are still set.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Environment
import android.provider.MediaStore

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.hyprmx.android.sdk.utility.HyprMXLog

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ImageChooserLauncher : ImageChooser {

    /**
     * Absolute path of the pending camera file; cleared only after a successful result is handled.
     */
    internal var imagePath: String? = null
    internal var imageUri: String? = null

    override fun launchImageChooser(activity: Activity) {
        val context = activity.applicationContext

        // build up list of requested permissions
        val permissions = ArrayList<String>()

        val packageManager = context.packageManager
        val info: PackageInfo = packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)

        // requestedPermissions is null when the manifest declares none, which leaves the list
        // empty and does not block the camera.
        info.requestedPermissions?.forEach {permissions.add(it)}

        // start creating intent
        var camIntent: Intent? = null

        // add Camera and Gallery intents if possible
        // unless Camera permission is required but not granted
        val needsCameraPermission = permissions.contains(Manifest.permission.CAMERA)
        // True unless CAMERA is declared and not granted; e.g. declared but denied gives false,
        // and only the content picker is offered.
        val canUseCamera = !(needsCameraPermission && ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.CAMERA
        ) != PackageManager.PERMISSION_GRANTED)
        if (!canUseCamera) {
            HyprMXLog.d("Unable to create camera intent")
        } else {
            camIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

            try {
                val imageFile = createImageFile(activity.applicationContext)
                imagePath = imageFile.absolutePath

                // The authority is the package name plus a fixed suffix, so it has to match a
                // FileProvider declared by the host app.
                val imageUri = FileProvider.getUriForFile(
                    activity,
                    context.packageName + ".com.hyprmx.android.hyprmxfileprovider",
                    imageFile
                )
                this.imageUri = imageUri.toString()
                camIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
            } catch (ex: IOException) {
                HyprMXLog.e("Unable to create Image File", ex)
                // Dropping the intent keeps a camera option that has no output file out of the
                // chooser.
                camIntent = null
            }
        }
        val getImageIntent = Intent(Intent.ACTION_GET_CONTENT)
        getImageIntent.addCategory(Intent.CATEGORY_OPENABLE)
        getImageIntent.type = "image/*"

        // Without a camera intent an empty array is passed, so the chooser lists only the content
        // picker.
        val extraIntents = if (camIntent != null) arrayOf<Intent>(camIntent) else arrayOf()
        val chooser = Intent(Intent.ACTION_CHOOSER)
        chooser.putExtra(Intent.EXTRA_INTENT, getImageIntent)
        chooser.putExtra(Intent.EXTRA_TITLE, "Image Chooser")
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents)
        activity.startActivityForResult(chooser, 1)
    }

    override suspend fun onActivityResult(
        context: Context,
        requestCode: Int,
        resultCode: Int,
        intent: Intent?,
        callback: ImageCaptureListener
    ) {
        // Results with any other request code are ignored, and the callback is not called.
        if (requestCode == 1) {
            HyprMXLog.d("processActivityResult REQUEST_IMAGE_CAPTURE returned with result code $resultCode")
            if (resultCode == Activity.RESULT_OK) {
                try {
                    val response: String? =
                        if (intent?.dataString != null) {
                            intent.dataString
                        } else {
                            val path = imagePath
                            if (path != null) {
                                // The save runs on the IO dispatcher, and this call waits for it
                                // before the URI is reported.
                                withContext(Dispatchers.IO) { SaveFileCoroutine(context, path)(this) }
                            }
                            imageUri
                        }

                    // Clearing both fields stops a later result from reporting this capture again.
                    imagePath = null
                    imageUri = null

                    callback.imageCaptured(response)
                } catch (e: Exception) {
                    HyprMXLog.e("Problem processing activity result.", e)
                    callback.imageCaptured(null)
                }
            } else {
                callback.imageCaptured(null)
            }
        }
    }

    @Throws(IOException::class)
    internal fun createImageFile(context: Context): File {
        // The name is JPEG_, the local time stamp and an underscore, and createTempFile adds a
        // random part before .jpg; a null storageDir makes createTempFile use the default temp
        // directory.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir).apply {
            imagePath = absolutePath
        }
    }
}
