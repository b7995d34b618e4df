package unnamed;

import android.annotation.SuppressLint;
import android.content.ComponentCallbacks2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Entries are sized by the resource's own size, so the cache limit is counted in those units
 * rather than in entry count.
 */
public class BitmapLruCache extends LruCache<CacheKey, Resource2<?>> implements MemoryCache{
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
    public void setListener(@NonNull MemoryCache.ResourceRemovedListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemSize(@Nullable Resource2<?> item){
        if (item == null){
            // A null item falls back to the base class sizing.
            return super.getItemSize(null);
        }
        return item.getSize();
    }

    @Override
    public void onItemRemoved(@NonNull CacheKey key, @Nullable Resource2<?> item){
        // Removals are reported only after a listener is set, and only for non-null items.
        if (listener != null){
            if (item != null){
                listener.onResourceRemoved(item);
            }
        }
    }
}
