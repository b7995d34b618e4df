package unnamed;

import android.annotation.SuppressLint;
import android.content.ComponentCallbacks2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.cache.MemoryCache;
import com.bumptech.glide.util.LruCache;

/**
 * Entries are sized by the resource's own size, so the cache limit is counted in those units
 * rather than in entry count.
 */
public class BitmapLruCache extends LruCache<Key, Resource<?>> implements MemoryCache{
    public MemoryCache.ResourceRemovedListener listener;

    public BitmapLruCache(long size){
        super(size);
    }

    @SuppressLint("InlinedApi")
    @Override
    public void trimMemory(int level){
        // Background or stronger levels empty the cache. UI hidden or running critical halve it,
        // so a max size of 100 trims to 50.
        if(level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND){
            clearMemory();
        } else
            if(level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN || level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL){
                trimToSize(getMaxSize() / 2L);
            }
    }

    @Override
    public void setResourceRemovedListener(@NonNull MemoryCache.ResourceRemovedListener listener){
        this.listener = listener;
    }

    @Override
    public int getSize(@Nullable Resource<?> item){
        if (item == null){
            // A null item falls back to the base class sizing.
            return super.getSize(null);
        }
        return item.getSize();
    }

    @Override
    public void onItemEvicted(@NonNull Key key, @Nullable Resource<?> item){
        // Removals are reported only after a listener is set, and only for non-null items.
        if (listener != null){
            if (item != null){
                listener.onResourceRemoved(item);
            }
        }
    }
}
