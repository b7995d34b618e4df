/*
 * Keeps one JSON journal, named by journalName, in the app's private files directory, and runs
 * every operation on Dispatchers.IO. write replaces the whole file with the given string and
 * returns false instead of throwing. read parses the file into a JSONObject and gives an empty
 * object when the file is missing; on a read or parse failure it also logs and reports a client
 * error. delete returns the result of File.delete.
 */
package unnamed

import android.content.Context
import com.hyprmx.android.sdk.utility.HyprMXLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream

class JournalFileStore(
    private val journalName: String,
    private val clientErrorController: ClientErrorController
) : FileHelper {

    override suspend fun write(context: Context, data: String): Boolean {
        return withContext(Dispatchers.IO) {
            return@withContext try {
                // MODE_PRIVATE truncates any existing file, so each write stores the full journal
                // rather than appending.
                context.openFileOutput(journalName, Context.MODE_PRIVATE).use {
                    // Kotlin's toByteArray encodes the string as UTF-8.
                    it.write(data.toByteArray())
                }

                true
            } catch (e: Exception) {
                HyprMXLog.d("Exception writing cache journal to disk")
                false
            }
        }
    }

    override suspend fun delete(context: Context): Boolean {
        return withContext(Dispatchers.IO) {
            // Returns false when the file is absent or cannot be removed.
            File(context.filesDir, journalName).delete()
        }
    }

    override suspend fun read(context: Context): JSONObject {
        return withContext(Dispatchers.IO) {
            try {
                val file = File(context.filesDir, journalName)
                // A missing file is the normal empty case, so it returns an empty object without
                // reporting an error.
                if (file.exists()) {
                    FileInputStream(file).bufferedReader().use { reader ->
                        JSONObject(reader.readText())
                    }
                } else {
                    JSONObject()
                }
            } catch (e: Exception) {
                val errorMessage = "Error loading $journalName from disk."
                HyprMXLog.e(errorMessage)
                clientErrorController.sendClientError(
                    ErrorType.HYPRErrorTypeFailureToLoad,
                    errorMessage,
                    2
                )
                // After a failure, callers get an empty object, the same as for a missing file.
                JSONObject()
            }
        }
    }
}
