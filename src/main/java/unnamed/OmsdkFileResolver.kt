/*
 * Builds the path cacheDir/hyprmx_omsdk/fileName without creating or checking the folder or file.
 */
package unnamed

import android.content.Context
import java.io.File

class OmsdkFileResolver(
    private val context: Context,
    private val fileName: String
) {

    fun resolve(): File {
        val dirPath = context.cacheDir.absolutePath + "/" + "hyprmx_omsdk"
        return File(dirPath + "/" + fileName)
    }
}
