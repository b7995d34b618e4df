/*
 * Combines loaders so that one load falls back across them. buildLoadData keeps the fetchers of
 * loaders that handle the model and build load data. MultiFetcher then acts as each fetcher's
 * callback: data goes straight to the caller, while a null result or a failure moves currentIndex
 * on and calls loadData again. Failure lists are borrowed from a pool and go back to it in
 * cleanup.
 */
package unnamed

import androidx.core.util.Pools
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.ModelLoader

/**
 * Several loaders for one model and data class behind one [ModelLoader] (built by
 * ModelLoaderRegistry when more than one entry matches). The load data takes its key from the first
 * loader that builds any, and its fetcher tries the loaders' fetchers in order until one delivers.
 */
class MultiModelLoader<Model : Any, Data>(
    private val modelLoaders: List<ModelLoader<Model, Data>>,
    private val exceptionListPool: Pools.Pool<MutableList<Throwable>>
) : ModelLoader<Model, Data> {

    override fun buildLoadData(model: Model, width: Int, height: Int, options: Options): ModelLoader.LoadData<Data>? {
        // The result is null when no loader builds load data; for example, one loader does not
        // handle the model and the other returns null.
        var sourceKey: Key? = null
        val fetchers = ArrayList<DataFetcher<Data>>(modelLoaders.size)
        for (loader in modelLoaders) {
            if (!loader.handles(model)) continue
            val loadData = loader.buildLoadData(model, width, height, options) ?: continue
            // Only the first key is kept, so it names the load even when a later fetcher supplies
            // the data.
            if (sourceKey == null) sourceKey = loadData.sourceKey
            fetchers.add(loadData.fetcher)
        }
        val key = sourceKey ?: return null
        return ModelLoader.LoadData(key, MultiFetcher(fetchers, exceptionListPool))
    }

    /**
     * True when any loader handles the model, even if none of them then builds load data.
     */
    override fun handles(model: Model): Boolean = modelLoaders.any { it.handles(model) }

    override fun toString(): String = "MultiModelLoader{modelLoaders=$modelLoaders}"

    /**
     * Starts with the first fetcher; a failure or a null result moves on to the next one. When the
     * last one fails, the callback gets one GlideException holding every failure.
     */
    class MultiFetcher<Data>(
        private val fetchers: List<DataFetcher<Data>>,
        private val throwableListPool: Pools.Pool<MutableList<Throwable>>
    ) : DataFetcher<Data>, DataFetcher.DataCallback<Data> {
        /**
         * Only ever increases, so a later loadData resumes at the current fetcher rather than the
         * first.
         */
        private var currentIndex = 0
        private var priority: Priority? = null
        private var callback: DataFetcher.DataCallback<in Data>? = null
        private var exceptions: MutableList<Throwable>? = null

        @Volatile
        private var isCancelled = false

        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in Data>) {
            this.priority = priority
            this.callback = callback
            // The next fetcher reuses the same list, so failures already collected are kept.
            if (exceptions == null) exceptions = throwableListPool.acquire() ?: ArrayList()
            fetchers[currentIndex].loadData(priority, this)
            // A cancel that arrived while the fetcher was starting reaches it now.
            if (isCancelled) cancel()
        }

        override fun cleanup() {
            exceptions?.let {
                it.clear()
                throwableListPool.release(it)
            }
            exceptions = null
            for (fetcher in fetchers) fetcher.cleanup()
        }

        override fun cancel() {
            isCancelled = true
            for (fetcher in fetchers) fetcher.cancel()
        }

        /**
         * The class and source come from the first fetcher, even when a later one delivers.
         */
        override fun getDataClass(): Class<Data> = fetchers[0].dataClass

        override fun getDataSource(): DataSource = fetchers[0].dataSource

        override fun onDataReady(data: Data?) {
            if (data != null) {
                callback?.onDataReady(data)
            } else {
                startNextOrFail()
            }
        }

        override fun onLoadFailed(e: Exception) {
            exceptions?.add(e)
            startNextOrFail()
        }

        private fun startNextOrFail() {
            // After cancel, neither the next fetcher nor the caller's failure callback runs.
            if (isCancelled) return
            val callback = callback ?: return
            // With three fetchers, failures at 0 and 1 start fetchers 1 and 2, and a failure at 2
            // reports all three exceptions together.
            if (currentIndex < fetchers.size - 1) {
                currentIndex++
                loadData(priority ?: Priority.NORMAL, callback)
            } else {
                // A copy, because cleanup clears the pooled list and returns it.
                callback.onLoadFailed(GlideException("Fetch failed", ArrayList(exceptions.orEmpty())))
            }
        }
    }
}
