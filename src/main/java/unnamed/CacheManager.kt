/*
 * Keeps two in-memory caches, VAST ad data keyed by ad id and downloaded assets keyed by the MD5
 * hash of their URL, and persists them through journal files and a disk asset cache.
 * loadCacheFromDisk fills the caches from those stores and must be awaited from the main thread,
 * because the swap into memory asserts it. Asset downloads run under a SupervisorJob on the IO
 * dispatcher, so cancelAssetDownloads can stop one download by key or all of them at once. Most
 * changes to either map are followed by rewriting a journal, and a registered listener is told
 * about cached ads on the main thread.
 */
package unnamed

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.hyprmx.android.sdk.assert_.ThreadAssert
import com.hyprmx.android.sdk.utility.HyprMXLog
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.job
import kotlinx.coroutines.newCoroutineContext
import kotlinx.coroutines.plus
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * supervisorJob is shared by ioScope and cancelAssetDownloads, so cancelling its children stops
 * all work started through this manager's IO context.
 */
internal class CacheManager(
    val clientErrorController: ClientErrorController,
    val appContext: Context,
    networkController: NetworkController,
    val diskLruCacheHelper: AssetCache,
    val adCacheSerializer: FileHelper,
    val assetCacheSerializer: FileHelper,
    scope: CoroutineScope,
    val assert: ThreadAssert,
    private val supervisorJob: Job,
) : CacheController, CoroutineScope, PreloadedAdsSource {

    /** The cache PreloadedAdsSource reads the preloaded ads from: this one. */
    override val cacheController: CacheController get() = this

    /**
     * Stays null until setListener is called; until then, cache notifications are dropped.
     */
    var listener: AdCacheListener? = null
        private set
    /**
     * Work started in this context runs on IO under supervisorJob, so one failing child does not
     * cancel the others, and cancelAssetDownloads(null) cancels all of them.
     */
    private val ioScope =
        scope + scope.newCoroutineContext(supervisorJob + Dispatchers.IO)

    val downloader =
        AssetDownloadScope(appContext, clientErrorController, networkController, diskLruCacheHelper, scope)

    /**
     * registerAssetForAd holds this lock until its download returns, so registrations and their
     * downloads run one at a time.
     */
    val cacheMutex = Mutex()
    /**
     * Maps both an asset URL and an ad id to the job of the download currently running for them.
     */
    private val downloadJobs = ConcurrentHashMap<String, Job>()

    val vastAdCache = ConcurrentHashMap<String, VastAdData>()
    /**
     * Keyed by SdkUtils.md5(url), not by the URL itself; every lookup in this class hashes the URL
     * first.
     */
    val assetCache = ConcurrentHashMap<String, CachedAsset>()
    /**
     * Uses the disk-backed asset cache, a separate journal file for ads and for assets, and a new
     * SupervisorJob.
     */
    constructor(
        clientErrorController: ClientErrorController,
        context: Context,
        networkController: NetworkController,
        scope: CoroutineScope,
        threadAssert: ThreadAssert
    ) : this(clientErrorController,
        context,
        networkController,
        DiskAssetCache(context),
        JournalFileStore("hyprmx_cache_journal_internal_vast", clientErrorController),
        JournalFileStore("hyprmx_cache_journal_internal_asset", clientErrorController),
        scope,
        threadAssert,
        SupervisorJob())

    /**
     * Coroutines launched on the manager itself therefore also run on IO under supervisorJob.
     */
    override val coroutineContext: CoroutineContext
        get() = ioScope.coroutineContext

    /**
     * The disk cache is initialized before either loader runs. Both maps are loaded on IO, then
     * swapped in after returning to the caller's dispatcher, which must be the main thread.
     * Pending items are processed only after the swap.
     */
    override suspend fun loadCacheFromDisk() {

        diskLruCacheHelper.initialize()

        //get both caches from disk
        val loadedAdCache = withContext(ioScope.coroutineContext) {
            AdCacheJournalLoader(this@CacheManager).load()
        }
        val loadedAssetCache = withContext(ioScope.coroutineContext) {
            AssetCacheLoader(this@CacheManager)()
        }

        // Clear out the existing cache and put the newly loaded cache into memory
        setCacheStateToMemory(loadedAdCache, loadedAssetCache)

        withContext(Dispatchers.IO) {
            this@CacheManager.processPendingItems()
        }
    }

    /**
     * Clearing before putAll drops every entry that is missing from the loaded maps.
     */
    private fun setCacheStateToMemory(adCache: Map<String, VastAdData>, assetCache: Map<String, CachedAsset>) {
        assert.runningOnMainThread()
        HyprMXLog.d("setCacheStateToMemory")
        vastAdCache.clear()
        vastAdCache.putAll(adCache)
        this.assetCache.clear()
        this.assetCache.putAll(assetCache)
    }

    /**
     * An ad counts as ready only if it has a media asset URL and the asset under that URL's hash
     * is marked cacheComplete. Ads without a URL map to false. Must be called on the main thread,
     * because getAdCache asserts it.
     */
    override suspend fun checkAdsReady(): Map<String, Boolean> {
        return getAdCache().mapValues {
            val assetUrl = it.value.mediaAssetUrl
            if (assetUrl != null) {
                getAsset(assetUrl).cacheComplete
            } else {
                false
            }
        }
    }

    /**
     * Each asset is serialized under its hash key into one JSON object, written with an indent of
     * 2. A failed write is logged and reported as a cache-journal client error, and it does not
     * throw.
     */
    suspend fun saveAssetCacheJournal() {
        withContext(ioScope.coroutineContext) {
            val assetCacheJournal = JSONObject()
            assetCache.forEach {
                assetCacheJournal.put(it.key, CachedAsset.AssetDeserializer.serializeAsset(it.value))
            }

            val serializedCacheJournal = assetCacheJournal.toString(2)
            "writing the following to asset cache $serializedCacheJournal".trimMargin().also {
                HyprMXLog.d(it)
            }
            val didSaveToFile = assetCacheSerializer.write(appContext, serializedCacheJournal)

            if (didSaveToFile) {
                HyprMXLog.d("Cache Journal saved to file")
            } else {
                HyprMXLog.e("There was an error saving the Asset cache journal")
                clientErrorController.sendClientError(
                    ErrorType.HYPRErrorTypeCacheJournal,
                    "There was an error saving the Asset cache journal",
                    4
                )
            }
        }
    }

    /**
     * If several assets list the same ad id, the hash map's iteration order decides which one is
     * returned. Returns null when none lists it.
     */
    override fun findAssetForAd(adId: String): CachedAsset? =
        assetCache.values.firstOrNull { it.preloadedOffers.contains(adId) }


    /**
     * The MD5 of the URL is the same name that assetCache uses as its key.
     */
    override suspend fun deleteAssetFiles(url: String) {
        withContext(ioScope.coroutineContext) {
            val fileNameAssetUrl = SdkUtils.md5(url)
            withContext(ioScope.coroutineContext) {
                this@CacheManager.removeAssetFromDisk(fileNameAssetUrl)
            }
        }
    }

    /**
     * Downloads are cancelled before the maps are emptied, so they are not left running against
     * cleared maps. The empty maps are then written to both journals before the disk cache is
     * cleared and the journal files are deleted. Only the disk-cache result is returned; a failed
     * journal deletion is just logged.
     */
    override suspend fun clearCache(): Boolean = withContext(Dispatchers.IO) {
        HyprMXLog.d("clearCache")
        cancelAssetDownloads(url = null)
        vastAdCache.clear()
        assetCache.clear()
        withContext(ioScope.coroutineContext) {
            CacheJournalSaveCoroutine(this@CacheManager)(this)
        }
        saveAssetCacheJournal()
        val didClearDiskCache = diskLruCacheHelper.clear()
        if (!adCacheSerializer.delete(appContext)) {
            HyprMXLog.e("Error deleting file in internal storage")
        }
        if (!assetCacheSerializer.delete(appContext)) {
            HyprMXLog.e("Error deleting file in internal storage")
        }

        didClearDiskCache
    }

    /**
     * Returns a read-only live view of the map, not a copy. It may only be read on the main
     * thread.
     */
    override fun getAdCache(): Map<String, VastAdData> {
        assert.runningOnMainThread()
        return Collections.unmodifiableMap(vastAdCache)
    }

    override fun close() {
        diskLruCacheHelper.close()
    }

    /**
     * After the ad entry is removed, RemovePreloadedOfferTask runs for the id, then the asset
     * journal and then the ad journal are rewritten.
     */
    override suspend fun removeAd(id: String) {
        withContext(Dispatchers.IO) {
            HyprMXLog.d("remove ad with id $id")
            vastAdCache.remove(id)

            withContext(ioScope.coroutineContext) {
                RemovePreloadedOfferTask(this@CacheManager, id).run()
            }

            saveAssetCacheJournal()

            withContext(ioScope.coroutineContext) {
                CacheJournalSaveCoroutine(this@CacheManager)(this)
            }
        }
    }

    /**
     * An unknown id yields a new VastAdData that is not put into the cache.
     */
    override fun getAd(adId: String): VastAdData {
        return vastAdCache[adId] ?: VastAdData(adId, this)
    }

    /**
     * A null url cancels every child of supervisorJob. Any other key cancels the download that
     * registerAssetForAd runs under it (an asset's URL or its ad's id); a key with none cancels nothing.
     */
    override suspend fun cancelAssetDownloads(url: String?) {
        if (url == null) {
            HyprMXLog.d("cancelDownloads()")
            HyprMXLog.d("Jobs being cancelled:")
            supervisorJob.children.forEach { HyprMXLog.d(it.toString()) }
            supervisorJob.cancelChildren()
        } else {
            downloadJobs[url]?.cancel()
        }
    }

    override fun setListener(listener: AdCacheListener) {
        this.listener = listener
    }

    /**
     * Two ads with the same URL share one CachedAsset, which then lists both ids. In the finally
     * block, remove(key, job) deletes a key only while it still points at this job, so a later
     * download registered under the same key is left in place.
     */
    override suspend fun registerAssetForAd(url: String, adId: String) {
        coroutineScope {
            cacheMutex.withLock {
                withContext(Dispatchers.IO) {
                    val filePrefix = SdkUtils.md5(url)
                    val asset = assetCache.getOrPut(filePrefix) { CachedAsset(url) }
                    asset.preloadedOffers.add(adId)
                    withContext(ioScope.coroutineContext) {
                        // The download's job is kept under the keys cancelAssetDownloads is called
                        // with while it runs.
                        val keys = listOf(url, adId)
                        keys.forEach { downloadJobs[it] = coroutineContext.job }
                        try {
                            this@CacheManager.downloadAsset(asset)
                        } finally {
                            keys.forEach { downloadJobs.remove(it, coroutineContext.job) }
                        }
                    }
                }
            }
        }
    }

    override suspend fun loadCachedFile(activity: AppCompatActivity, adId: String): Any? {
        return withContext(ioScope.coroutineContext) {
            CachedFileLoader(adId, this@CacheManager, activity).load()
        }

    }

    /**
     * Runs only on the main thread. The ad is stored and its journal rewritten before the listener
     * is notified.
     */
    override suspend fun cacheAd(id: String, vastAdData: VastAdData) {
        assert.runningOnMainThread()

        vastAdCache[id] = vastAdData

        withContext(ioScope.coroutineContext) {
            CacheJournalSaveCoroutine(this@CacheManager)(this)
        }

        notifyAdCached(adJson = vastAdData.toJsonWithCacheInfo().toString())
    }

    // Hands the ad's JSON to the listener on the main thread
    private suspend fun notifyAdCached(adJson: String) {
        withContext(Dispatchers.Main) {
            listener?.onAdCached(adJson)
        }
    }

    /**
     * An unknown URL does nothing. A known asset is only marked incomplete and journaled; its
     * files are left on disk.
     */
    override suspend fun invalidateAsset(url: String) {
        val asset = assetCache[SdkUtils.md5(url)]
        if (asset != null) {
            asset.cacheComplete = false
            saveAssetCacheJournal()
        }
    }

    /**
     * A miss returns a new CachedAsset that is not stored in assetCache.
     */
    override suspend fun getAsset(url: String): CachedAsset = assetCache[SdkUtils.md5(url)] ?: CachedAsset(url)

    /**
     * Replaces any entry under the hash, and then re-sends every cached ad to the listener,
     * because readiness may have changed.
     */
    override suspend fun addAsset(url: String, cachedAsset: CachedAsset) {
        withContext(Dispatchers.IO) {
            val urlHash = SdkUtils.md5(url)
            assetCache[urlHash] = cachedAsset
            saveAssetCacheJournal()
        }

        // Report every cached ad again on the main thread
        withContext(Dispatchers.Main) {
            getAdCache().forEach {
                notifyAdCached(adJson = it.value.toJsonWithCacheInfo().toString())
            }
        }
    }
}
