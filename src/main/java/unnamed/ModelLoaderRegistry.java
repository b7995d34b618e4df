/*
 * Keeps an ordered list of Glide loader entries, each pairing a model class and a data class with
 * a factory, and builds ModelLoaders from the entries that match a request. Factories get this
 * registry back as their MultiModelLoaderFactory, so building one loader can re-enter build for
 * the loaders it wraps. activeEntries stops an entry from being used inside its own construction.
 * It is shared by all nested calls, which run on the same thread because the synchronized monitor
 * is reentrant. Several matches are merged into one MultiModelLoader that shares the throwable
 * list pool.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.core.util.Pools;

import com.bumptech.glide.Registry;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ModelLoaderRegistry extends com.bumptech.glide.load.model.MultiModelLoaderFactory {
    /**
     * List order is lookup priority: append puts an entry at the end, while add with append false
     * inserts it at index 0 so it is consulted first.
     */
    public final List<LoaderEntry<?, ?>> entries = new ArrayList<>();
    // Entries currently being built; skipped to avoid recursive construction.
    public final Set<LoaderEntry<?, ?>> activeEntries = new HashSet<>();
    /**
     * Handed to every MultiModelLoader built here, which draws its exception lists from it.
     */
    public final Pools.Pool<List<Throwable>> listPool;
    /**
     * Used only to merge several matching loaders; the second constructor lets tests supply their
     * own.
     */
    public final MultiModelLoaderFactory factory;

    public static final MultiModelLoaderFactory defaultFactory = new MultiModelLoaderFactory();
    public static final ModelLoader<Object, Object> emptyModelLoader = new EmptyModelLoader();

    public ModelLoaderRegistry(@NonNull Pools.Pool<List<Throwable>> throwableListPool) {
        this(throwableListPool, defaultFactory);
    }

    @VisibleForTesting
    public ModelLoaderRegistry(@NonNull Pools.Pool<List<Throwable>> throwableListPool, @NonNull MultiModelLoaderFactory factory) {
        super(throwableListPool);
        this.listPool = throwableListPool;
        this.factory = factory;
    }

    @NonNull
    public static <Model, Data> ModelLoader<Model, Data> emptyLoader() {
        // The unchecked cast works for any type pair because the shared loader accepts no model
        // and returns null load data.
        return (ModelLoader<Model, Data>)emptyModelLoader;
    }

    public synchronized <Model, Data> void append(@NonNull Class<Model> modelClass, @NonNull Class<Data> dataClass, @NonNull ModelLoaderFactory<? extends Model, ? extends Data> factory) {
        add(modelClass, dataClass, factory, true);
    }

    public final <Model, Data> void add(@NonNull Class<Model> modelClass, @NonNull Class<Data> dataClass, @NonNull ModelLoaderFactory<? extends Model, ? extends Data> factory, boolean append) {
        LoaderEntry<Model, Data> entry = new LoaderEntry<>(modelClass, dataClass, factory);
        entries.add(append ? entries.size() : 0, entry);
    }

    @NonNull
    public final <Model, Data> ModelLoader<Model, Data> buildLoader(@NonNull LoaderEntry<?, ?> entry) {
        // Passing this registry lets the factory call back into build; a factory that returns null
        // causes a NullPointerException here.
        return (ModelLoader<Model, Data>) Preconditions.requireNonNull(entry.factory.build(this));
    }

    @NonNull
    public synchronized <Model> List<ModelLoader<Model, ?>> getModelLoaders(@NonNull Class<Model> modelClass) {
        try {
            List<ModelLoader<Model, ?>> result = new ArrayList<>();

            for (LoaderEntry<?, ?> entry : entries) {
                // An entry matches when the requested model class is its own class or a subtype,
                // so an entry for Object matches a request for String.
                if (!activeEntries.contains(entry) && entry.handlesModel(modelClass)) {
                    // The entry stays marked only while its factory runs, so a nested request from
                    // that factory skips it but later top-level requests can still use it.
                    activeEntries.add(entry);
                    result.add(buildLoader(entry));
                    activeEntries.remove(entry);
                }
            }
            return result;
        } catch (Throwable t) {
            // Nested calls share the set, so a failure at any depth leaves stale marks; clearing
            // the whole set as the error passes up each frame lets the next request start clean.
            activeEntries.clear();
            throw t;
        }
    }

    @NonNull
    public synchronized <Model, Data> ModelLoader<Model, Data> buildModelLoader(@NonNull Class<Model> modelClass, @NonNull Class<Data> dataClass) {
        try {
            List<ModelLoader<Model, Data>> loaders = new ArrayList<>();

            boolean ignoredAnyRegisteredLoaders = false;
            for (LoaderEntry<?, ?> entry : entries) {
                if (activeEntries.contains(entry)) {
                    // Remembers that a match may have been skipped only because it was under
                    // construction, which decides the empty result below.
                    ignoredAnyRegisteredLoaders = true;
                    continue;
                }
                if (entry.handlesModelAndData(modelClass, dataClass)) {
                    activeEntries.add(entry);
                    loaders.add(buildLoader(entry));
                    activeEntries.remove(entry);
                }
            }
            // More than one match gives a combined loader, and exactly one is returned as it is.
            // Zero matches give the empty loader if an entry was skipped as active, and throw
            // otherwise. For example, if the only (Uri, InputStream) factory asks for that same
            // pair while being built, it skips itself and gets the empty loader instead of an
            // exception.
            if (loaders.size() > 1) {
                return factory.buildMultiModelLoader(loaders, listPool);
            } else if (loaders.size() == 1) {
                return loaders.get(0);
            } else if (ignoredAnyRegisteredLoaders) {
                return emptyLoader();
            } else {
                throw new Registry.NoModelLoaderAvailableException(modelClass, dataClass);
            }
        } catch (Throwable t) {
            activeEntries.clear();
            throw t;
        }
    }

    /**
     * Factories receive this registry as Glide's MultiModelLoaderFactory and ask it for the
     * loaders they wrap; the answer comes from this registry's entries.
     */
    @NonNull
    @Override
    public synchronized <Model, Data> ModelLoader<Model, Data> build(@NonNull Class<Model> modelClass, @NonNull Class<Data> dataClass) {
        return buildModelLoader(modelClass, dataClass);
    }

    @NonNull
    public synchronized List<Class<?>> getDataClasses(@NonNull Class<?> modelClass) {
        List<Class<?>> result = new ArrayList<>();
        for (LoaderEntry<?, ?> entry : entries) {
            if (!result.contains(entry.dataClass) && entry.handlesModel(modelClass)) {
                result.add(entry.dataClass);
            }
        }
        return result;
    }

    /**
     * One registration: a model class, a data class and the factory that builds loaders for them.
     */
    public static class LoaderEntry<Model, Data> {
        public final Class<Model> modelClass;
        public final Class<Data> dataClass;
        public final ModelLoaderFactory<? extends Model, ? extends Data> factory;

        public LoaderEntry(@NonNull Class<Model> modelClass, @NonNull Class<Data> dataClass, @NonNull ModelLoaderFactory<? extends Model, ? extends Data> factory) {
            this.modelClass = modelClass;
            this.dataClass = dataClass;
            this.factory = factory;
        }

        public boolean handlesModelAndData(@NonNull Class<?> modelClass, @NonNull Class<?> dataClass) {
            // The entry's data class must be the requested data class or a supertype of it, on top
            // of the model check.
            return handlesModel(modelClass) && this.dataClass.isAssignableFrom(dataClass);
        }

        public boolean handlesModel(@NonNull Class<?> modelClass) {
            return this.modelClass.isAssignableFrom(modelClass);
        }
    }

    /**
     * Placeholder returned when the only matches were skipped as active: it accepts no model and
     * yields no load data.
     */
    public static class EmptyModelLoader implements ModelLoader<Object,Object> {
        @Nullable
        @Override
        public ModelLoader.LoadData<Object> buildLoadData(@NonNull Object model, int width, int height,
                                                   @NonNull Options options) {
            return null;
        }

        @Override
        public boolean handles(@NonNull Object model) {
            return false;
        }
    }

    /**
     * Seam for merging loaders; the default wraps the list and the pool in a new MultiModelLoader.
     */
    public static class MultiModelLoaderFactory {
        @NonNull
        public <Model, Data> MultiModelLoader<Model, Data> buildMultiModelLoader(@NonNull List<ModelLoader<Model, Data>> modelLoaders,
                                                                                 @NonNull Pools.Pool<List<Throwable>> exceptionListPool) {
            return new MultiModelLoader<>(modelLoaders, exceptionListPool);
        }
    }
}
