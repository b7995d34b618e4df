/*
 * Declares the disk store that downloaded media assets go into, keyed by the md5 of the asset URL.
 * A new download first empties its entry with prepareEntry and then fills it with writeEntry.
 * getCachedFilePath and read resolve the saved entry, and close leaves the files on disk.
 */
package unnamed

import android.content.Context
import java.io.InputStream

/**
 * Disk store for downloaded media assets. Each entry is one file named by its key (the md5 of
 * the asset URL).
 */
interface AssetCache {

    /** Makes the store ready for use (creates its folder). */
    fun initialize()

    /** Bytes held by all entries. */
    fun totalSize(): Long

    /** Deletes every entry; true if nothing is left. */
    fun clear(): Boolean

    /** Releases the store; entries stay on disk. */
    fun close()

    /** Deletes one entry; true if it is gone afterwards. */
    fun removeAsset(key: String): Boolean

    /** Drops any earlier (partial) content of the entry, so a new download starts empty. */
    fun prepareEntry(key: String)

    /** Streams [inputStream] into the entry; true if the whole stream was saved. */
    fun writeEntry(key: String, inputStream: InputStream?): Boolean

    /** Size in bytes of the entry, 0 if absent. */
    fun getEntrySize(key: String): Long

    /** Absolute path of the entry's file. */
    fun getCachedFilePath(context: Context, key: String): String

    /**
     * Whether an entry is stored under the key.
     */
    fun exists(key: String): Boolean

    /** The entry's content as UTF-8 text, or null if absent. */
    fun read(context: Context, key: String): String?
}
