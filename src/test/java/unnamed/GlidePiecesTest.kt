/*
 * Tests app classes that plug into Glide: BitmapLruCache as the memory cache, ModelLoaderRegistry
 * with its lookup and failure rules, and FileDescriptorBitmapDecoder decoding through Glide's
 * Downsampler. NATIVE graphics mode gives real bitmap decoding and scaling. tearDown resets
 * Glide's singleton and Koin, so each test starts fresh. The cache tests count sizes and recycles
 * with Res, a resource whose size is given and whose recycle calls are counted.
 */
package unnamed

import android.content.ComponentCallbacks2.*
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.ParcelFileDescriptor
import androidx.core.util.Pools
import androidx.test.core.app.ApplicationProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Priority
import com.bumptech.glide.Registry
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.engine.bitmap_recycle.*
import com.bumptech.glide.load.model.*
import com.bumptech.glide.load.resource.bitmap.Downsampler
import com.bumptech.glide.signature.ObjectKey
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowLooper
import java.awt.image.BufferedImage
import java.io.*
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GlidePiecesTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @After
    fun tearDown() {
        Glide.tearDown()
        org.koin.core.context.stopKoin()
    }

    /**
     * A resource of fixed size that only counts recycle calls, so cache sizes can be traced in
     * whole numbers.
     */
    class Res(private val size: Int) : Resource<String> {
        var recycled = 0
        override fun getResourceClass() = String::class.java
        override fun get() = "r"
        override fun getSize() = size
        override fun recycle() { recycled++ }
    }

    @Test
    fun bitmapLruCacheServesAsGlidesMemoryCache() {
        val cache = BitmapLruCache(100)
        // Installing the cache through Glide means Glide's engine, not the test, receives removed
        // resources and recycles them.
        Glide.init(context, GlideBuilder().setMemoryCache(cache))
        val glide = Glide.get(context)
        val (a, b, c) = listOf(Res(40), Res(40), Res(40))
        cache.put(ObjectKey("a"), a); cache.put(ObjectKey("b"), b)
        assertSame(a, cache.get(ObjectKey("a")))
        cache.put(ObjectKey("c"), c) // 120 > 100: b is the least recent
        // Recycling of the evicted resource runs on the main looper, so the looper is idled before
        // checking.
        ShadowLooper.idleMainLooper()
        assertNull(cache.get(ObjectKey("b")))
        assertEquals(listOf(0, 1, 0), listOf(a, b, c).map { it.recycled }) // Glide's engine recycled it
        // a and c remain: 40 + 40 = 80.
        assertEquals(80L, cache.currentSize)
        glide.trimMemory(TRIM_MEMORY_UI_HIDDEN) // halves: a goes
        assertEquals(40L, cache.currentSize)
        // The background level empties the cache; c's recycle again waits for the looper.
        glide.trimMemory(TRIM_MEMORY_BACKGROUND)
        ShadowLooper.idleMainLooper()
        assertEquals(0L, cache.currentSize)
        assertEquals(listOf(1, 1, 1), listOf(a, b, c).map { it.recycled })
    }

    @Test
    fun trimLevelsAndListenerRules() {
        val cache = BitmapLruCache(100)
        fun fill(vararg keys: String) = keys.forEach { cache.put(ObjectKey(it), Res(20)) }
        // Four entries of 20 make 80, under the limit of 100, and RUNNING_LOW leaves all of them.
        fill("a", "b", "c", "d"); cache.trimMemory(TRIM_MEMORY_RUNNING_LOW); assertEquals(80L, cache.currentSize)
        // RUNNING_CRITICAL halves 80 to 40 by dropping the two least recent entries.
        cache.trimMemory(TRIM_MEMORY_RUNNING_CRITICAL); assertEquals(40L, cache.currentSize)
        // Two more entries make 80 again, and UI_HIDDEN halves it to 40.
        fill("e", "f"); cache.trimMemory(TRIM_MEMORY_UI_HIDDEN); assertEquals(40L, cache.currentSize)
        val removed = mutableListOf<Resource<*>>()
        // The listener is set only now, so earlier trims are not counted.
        cache.setResourceRemovedListener { removed += it }
        // g makes three entries, 60 in all; COMPLETE removes all three, and each is reported once.
        fill("g"); cache.trimMemory(TRIM_MEMORY_COMPLETE)
        assertEquals(0L, cache.currentSize)
        assertEquals(3, removed.size)
    }

    /**
     * One object is both factory and loader. Its key is its name and its fetcher streams the
     * name's bytes, so a result shows which entry served it.
     */
    class Named(private val name: String) : ModelLoaderFactory<Uri, InputStream>, ModelLoader<Uri, InputStream> {
        override fun build(factory: MultiModelLoaderFactory) = this
        override fun teardown() {}
        override fun handles(model: Uri) = true
        override fun buildLoadData(model: Uri, width: Int, height: Int, options: Options) =
            ModelLoader.LoadData(ObjectKey(name), object : DataFetcher<InputStream> {
                override fun loadData(p: Priority, callback: DataFetcher.DataCallback<in InputStream>) =
                    callback.onDataReady(name.byteInputStream())
                override fun cleanup() {}
                override fun cancel() {}
                override fun getDataClass() = InputStream::class.java
                override fun getDataSource() = DataSource.LOCAL
            })
    }

    @Test
    fun modelLoaderRegistryBuildsLoadersInRegistrationOrder() {
        val registry = ModelLoaderRegistry(Pools.SimplePool(10))
        registry.append(String::class.java, InputStream::class.java, StringLoader.StreamFactory())
        registry.append(Uri::class.java, InputStream::class.java, Named("first"))
        registry.append(Uri::class.java, InputStream::class.java, Named("second"))
        registry.append(String::class.java, ParcelFileDescriptor::class.java, StringLoader.FileDescriptorFactory())
        // Two loaders for String: the stream factory and the file descriptor factory.
        assertEquals(2, registry.getModelLoaders(String::class.java).size)
        // Data classes for String come back in registration order.
        assertEquals(listOf(InputStream::class.java, ParcelFileDescriptor::class.java), registry.getDataClasses(String::class.java))
        // Glide's StringLoader asks the registry for its Uri loader: both Uri entries, first one first.
        val data = registry.buildModelLoader(String::class.java, InputStream::class.java)
            .buildLoadData("content://x/1", 10, 10, Options())!!
        // The source key shows that the first Uri entry served the load.
        assertEquals(ObjectKey("first"), data.sourceKey)
        var got: String? = null
        data.fetcher.loadData(Priority.NORMAL, object : DataFetcher.DataCallback<InputStream> {
            override fun onDataReady(d: InputStream?) { got = d!!.reader().readText() }
            // A failed load throws, so it fails the test.
            override fun onLoadFailed(e: Exception) = throw e
        })
        assertEquals("first", got)
        // No loader is registered for Int, so building one throws.
        assertThrows(Registry.NoModelLoaderAvailableException::class.java) {
            registry.buildModelLoader(Int::class.javaObjectType, InputStream::class.java)
        }
    }

    @Test
    fun registryNestedQueriesPrependAndFailures() {
        val registry = ModelLoaderRegistry(Pools.SimplePool(10))
        // Holds the loader the factory received when, during its own build, it asked the registry
        // for its own model and data classes.
        var nested: ModelLoader<File, InputStream>? = null
        registry.append(File::class.java, InputStream::class.java, object : ModelLoaderFactory<File, InputStream> {
            override fun build(f: MultiModelLoaderFactory): ModelLoader<File, InputStream> {
                nested = f.build(File::class.java, InputStream::class.java) // itself is in progress
                return nested!!
            }
            override fun teardown() {}
        })
        // A factory already being built is skipped, so its nested request gets the shared empty
        // loader, and the factory returns that same loader.
        assertSame(ModelLoaderRegistry.emptyModelLoader, registry.buildModelLoader(File::class.java, InputStream::class.java))
        // The empty loader handles no model.
        assertFalse(nested!!.handles(File("x")))
        // Added with false, this entry goes in front of the ones appended earlier.
        registry.add(Uri::class.java, InputStream::class.java, Named("front"), false)
        assertTrue(registry.entries[0].factory is Named)
        registry.append(Uri::class.java, String::class.java, object : ModelLoaderFactory<Uri, String> {
            override fun build(f: MultiModelLoaderFactory): ModelLoader<Uri, String> = throw IllegalStateException("broken")
            override fun teardown() {}
        })
        // An exception from a factory's build reaches the caller of getModelLoaders.
        assertThrows(IllegalStateException::class.java) { registry.getModelLoaders(Uri::class.java) }
        // Even after a build throws, no entry is left marked as in progress.
        assertTrue(registry.activeEntries.isEmpty())
    }

    // No header parsers: on the JVM each parser's stream closes the shared descriptor when done.
    private fun decoder() = FileDescriptorBitmapDecoder(Downsampler(emptyList(),
        context.resources.displayMetrics, LruBitmapPool(1 shl 20), LruArrayPool()))

    // ParcelFileDescriptor.close needs java.io opened to reflection; closing a stream on it frees it too.
    private fun <T> File.open(block: (ParcelFileDescriptor) -> T): T =
        ParcelFileDescriptor.open(this, ParcelFileDescriptor.MODE_READ_ONLY).let { pfd ->
            try { block(pfd) } finally { FileInputStream(pfd.fileDescriptor).close() }
        }

    @Test
    fun fileDescriptorDecoderDecodesThroughDownsampler() {
        val png = File.createTempFile("img", ".png").apply { deleteOnExit() }
        // An 80 x 40 PNG with one red pixel, written with ImageIO so that no Android encoder is
        // needed.
        ImageIO.write(BufferedImage(80, 40, BufferedImage.TYPE_INT_RGB).apply { setRGB(1, 1, 0xFF0000) }, "png", png)
        png.open { pfd ->
            val decoder = decoder()
            assertTrue(decoder.handles(pfd, Options()))
            // Requesting 40 x 20, half the source size, gives a bitmap of exactly that size.
            val bitmap: Bitmap = decoder.decode(pfd, 40, 20, Options())!!.get()
            assertEquals(40, bitmap.width) // downsampled to the requested size
            assertEquals(20, bitmap.height)
        }
    }

    @Test
    fun decoderRefusesLargeDescriptorsOnHuaweiAndHonorOnly() {
        // A file whose length is set before each check; only the descriptor's size matters, not
        // its content.
        val big = File.createTempFile("big", ".bin").apply { deleteOnExit() }
        val decoder = decoder()
        // 512 MiB, which is 536,870,912 bytes.
        val limit = 512L * 1024 * 1024
        // The file is resized first and the descriptor is opened afterward, so handles sees the
        // new size.
        fun handles(size: Long) = RandomAccessFile(big, "rw").use { it.setLength(size) }.let { big.open { decoder.handles(it, Options()) } }
        // With the default manufacturer, even a size over the limit is accepted.
        assertTrue(handles(limit + 1)) // not Huawei
        for (maker in listOf("HUAWEI", "honor")) {
            ShadowBuild.setManufacturer(maker)
            // For each listed manufacturer, exactly the limit is accepted and one byte more is
            // refused; the manufacturer string is passed as the failure message.
            assertEquals(maker, listOf(true, false), listOf(handles(limit), handles(limit + 1)))
        }
        big.delete()
    }
}
