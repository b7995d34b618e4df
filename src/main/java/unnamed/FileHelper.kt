/*
 * A suspend contract for one journal file: write replaces it, read returns it as JSON, and delete
 * removes it. Each call takes a Context.
 */
package unnamed

import android.content.Context
import org.json.JSONObject

/** One persisted journal file (implemented by JournalFileStore). */
interface FileHelper {

    /** Replaces the journal with [data]; false on error. */
    suspend fun write(context: Context, data: String): Boolean

    suspend fun delete(context: Context): Boolean

    /** The journal as JSON; an absent or unreadable journal gives an empty object. */
    suspend fun read(context: Context): JSONObject
}
