/*
 * Deletes the core file whenever the build number stored in private preferences differs from 403.
 * It then stores 403, so later runs keep the file.
 */
package unnamed

import android.content.Context
import kotlinx.coroutines.CoroutineScope

internal class SdkVersionCoroutine(private val store: CoreJsFileManager) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        store.applicationContext.getSharedPreferences("hyprmx_prefs_internal", Context.MODE_PRIVATE)
            .let { prefs ->
                if (prefs.getInt("sdk_build_version", 0) != 403) {
                    // The stored build differs from this one
                    store.deleteCoreFile()

                    prefs.edit()
                        .putInt("sdk_build_version", 403)
                        .apply()
                }
            }
    }
}
