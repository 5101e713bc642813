/*
 * Glide model loader that passes any model straight through as its own data. handles accepts
 * everything, and buildLoadData pairs an ObjectKey on the model with a fetcher that hands back the
 * model at once. One shared instance serves every model type through an unchecked cast, which
 * works because the loader keeps no per-type state; the factory returns that same instance and has
 * nothing to tear down.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

public class ObjectModelLoader<Model> implements ModelLoader<Model, Model> {
    public static final ObjectModelLoader<?> INSTANCE = new ObjectModelLoader<>();

    /**
     * The cast only changes the compile-time type; the same object is returned for every Model.
     */
    public static <T> ObjectModelLoader<T> getInstance() {
        return (ObjectModelLoader<T>) INSTANCE;
    }

    @Deprecated
    public ObjectModelLoader() {
    }

    @Override
    public boolean handles(@NonNull Model model) {
        return true;
    }

    @Override
    public ModelLoader.LoadData<Model> buildLoadData(@NonNull Model model, int width, int height, @NonNull Options options) {
        // ObjectKey compares models with equals and hashCode, so equal models share cache entries.
        return new ModelLoader.LoadData<>(new ObjectKey(model), new ObjectDataFetcher(model));
    }

    public static class ObjectDataFetcher<Model> implements DataFetcher<Model> {
        public final Model model;

        public ObjectDataFetcher(Model model) {
            this.model = model;
        }

        @Override
        public void cleanup() {
        }

        @Override
        public void cancel() {
        }

        @Override
        @NonNull
        public Class<Model> getDataClass() {
            // Reports the model's runtime class, so a String model gives String.class and decoders
            // are chosen by the concrete type.
            return (Class<Model>) this.model.getClass();
        }

        @Override
        @NonNull
        public DataSource getDataSource() {
            // LOCAL because nothing is fetched; the model is already in memory.
            return DataSource.LOCAL;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super Model> callback) {
            // Delivers synchronously on the calling thread, which is why cancel and cleanup have
            // nothing to do.
            callback.onDataReady(this.model);
        }
    }

    public static class ObjectModelLoaderFactory<Model> implements ModelLoaderFactory<Model, Model> {
        public static final ObjectModelLoaderFactory<?> INSTANCE = new ObjectModelLoaderFactory<>();

        @Deprecated
        public ObjectModelLoaderFactory() {
        }

        public static <T> ObjectModelLoaderFactory<T> getInstance() {
            return (ObjectModelLoaderFactory<T>) INSTANCE;
        }

        @Override
        @NonNull
        public ModelLoader<Model, Model> build(MultiModelLoaderFactory multiFactory) {
            // multiFactory is ignored; the loader needs no other loaders.
            return ObjectModelLoader.getInstance();
        }

        @Override
        public void teardown() {
        }
    }
}
