/*
 * Looks up a transformed resource in the disk cache and starts loading it. startNext pairs each
 * cache key with each registered resource class, builds a ResourceCacheKey for the pair and asks
 * the disk cache for a file. On a hit it takes the model loaders for that file and starts the
 * first fetcher whose data class has a load path. The fetcher reports back to this object, which
 * passes the data or the error to the FetcherReadyCallback tagged as RESOURCE_DISK_CACHE. The
 * index fields persist between calls, so a later startNext resumes where the previous one stopped.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;

import java.io.File;
import java.util.List;

public class DiskCacheGenerator implements DataFetcherGenerator, DataFetcher.DataCallback<Object> {

    public final DecodeHelper<?> helper;
    public final DataFetcherGenerator.FetcherReadyCallback callback;
    public int sourceIndex;
    /**
     * Starts at -1 so the first increment in startNext selects class 0.
     */
    public int resourceClassIndex = -1;

    public List<ModelLoader<File, ?>> modelLoaders;
    public int loaderIndex;

    public File cacheFile;
    public ResourceCacheKey cacheKey;

    /**
     * Volatile because cancel may read it from another thread; cancel copies it to a local before
     * the null check.
     */
    public volatile ModelLoader.LoadData<?> loadData;
    public Key currentKey;

    public DiskCacheGenerator(DecodeHelper<?> helper, DataFetcherGenerator.FetcherReadyCallback callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public boolean startNext() {
        List<Key> cacheKeys = helper.getCacheKeys();
        if (cacheKeys.isEmpty()) {
            return false;
        }
        List<Class<?>> registeredResourceClasses = helper.getRegisteredResourceClasses();
        if (registeredResourceClasses.isEmpty()) {
            // Having no resource classes is not an error when File is the wanted result; this
            // generator then simply has nothing to offer.
            if (File.class.equals(helper.getTranscodeClass())) {
                return false;
            }
            throw new IllegalStateException(
                    "Failed to find any load path from " + helper.getModelClass() + " to " + helper.getTranscodeClass());
        }
        // Walk every source key / resource class pair until a cached file is found
        while (modelLoaders == null || !hasNextModelLoader()) {
            // With 2 keys and 3 classes the pairs run (0,0), (0,1), (0,2), (1,0), (1,1), (1,2).
            // Past the last class, sourceIndex moves on and the class index wraps to 0; past the
            // last key, false is returned.
            resourceClassIndex++;
            if (resourceClassIndex >= registeredResourceClasses.size()) {
                sourceIndex++;
                if (sourceIndex >= cacheKeys.size()) {
                    return false;
                }
                resourceClassIndex = 0;
            }

            Key sourceId = cacheKeys.get(sourceIndex);
            Class<?> resourceClass = registeredResourceClasses.get(resourceClassIndex);
            Transformation<?> transformation = helper.getTransformation(resourceClass);
            cacheKey = new ResourceCacheKey(
                    helper.getArrayPool(), sourceId, helper.getSignature(), helper.getWidth(), helper.getHeight(), transformation,
                    resourceClass, helper.getOptions());
            cacheFile = helper.getDiskCache().get(cacheKey);
            // On a hit, the source key is remembered and loaders restart at index 0. On a miss,
            // modelLoaders keeps its old, exhausted value, so the loop goes on to the next pair.
            if (cacheFile != null) {
                this.currentKey = sourceId;
                modelLoaders = helper.getModelLoaders(cacheFile);
                loaderIndex = 0;
            }
        }
        // Cleared so a round where no loader starts leaves no stale fetcher for cancel.
        loadData = null;
        boolean started = false;
        while (!started && hasNextModelLoader()) {
            ModelLoader<File, ?> modelLoader = modelLoaders.get(loaderIndex++);
            loadData =
                    modelLoader.buildLoadData(cacheFile, helper.getWidth(), helper.getHeight(), helper.getOptions());
            // A loader may return no LoadData. Such loaders, and those whose data class has no
            // load path, are skipped but still consumed through loaderIndex.
            if (loadData != null && helper.hasLoadPath(loadData.fetcher.getDataClass())) {
                started = true;
                loadData.fetcher.loadData(helper.getPriority(), this);
            }
        }
        return started;
    }

    public final boolean hasNextModelLoader() {
        return loaderIndex < modelLoaders.size();
    }

    @Override
    public void onLoadFailed(@NonNull Exception e) {
        callback.onDataFetcherFailed(cacheKey, e, loadData.fetcher, DataSource.RESOURCE_DISK_CACHE);
    }

    @Override
    public void cancel() {
        ModelLoader.LoadData<?> local = loadData;
        if (local != null) {
            local.fetcher.cancel();
        }
    }

    @Override
    public void onDataReady(Object data) {
        // Passes on the source key that produced the hit together with the ResourceCacheKey, both
        // set by the last successful lookup in startNext.
        callback.onDataFetcherReady(currentKey, data, loadData.fetcher, DataSource.RESOURCE_DISK_CACHE, cacheKey);
    }
}
