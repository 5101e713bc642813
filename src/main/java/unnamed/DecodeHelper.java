/*
 * Holds one decode request: the registry and array pool are taken from Glide at construction, and
 * the other values are stored as given. Lookups such as cache keys, model loaders, registered
 * resource classes and load paths query the registry with the stored model and classes on every
 * call; nothing is cached here.
 */
package unnamed;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.resource.UnitTransformation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The request a decode job works on, answered from Glide's registry.
 */
public class DecodeHelper<Transcode> {
    private final Registry registry;
    private final ArrayPool arrayPool;
    private final Object model;
    private final Key signature;
    private final int width;
    private final int height;
    private final DiskCache diskCache;
    private final Class<?> resourceClass;
    private final Class<Transcode> transcodeClass;
    private final Priority priority;
    private final Options options;
    private final Map<Class<?>, Transformation<?>> transformations;

    public DecodeHelper(Glide glide, Object model, Key signature, int width, int height, DiskCache diskCache,
                        Class<?> resourceClass, Class<Transcode> transcodeClass, Priority priority, Options options,
                        Map<Class<?>, Transformation<?>> transformations) {
        this.registry = glide.getRegistry();
        this.arrayPool = glide.getArrayPool();
        this.model = model;
        this.signature = signature;
        this.width = width;
        this.height = height;
        this.diskCache = diskCache;
        this.resourceClass = resourceClass;
        this.transcodeClass = transcodeClass;
        this.priority = priority;
        this.options = options;
        this.transformations = transformations;
    }

    /**
     * Source and alternate keys of every loader that can load the model, without duplicates.
     */
    public List<Key> getCacheKeys() {
        // A list with contains checks keeps keys in the order the loaders report them and skips
        // duplicates; for example, loader A with keys k1, k2 and loader B with k2, k3 give k1, k2,
        // k3.
        List<Key> keys = new ArrayList<>();
        for (ModelLoader<Object, ?> loader : registry.getModelLoaders(model)) {
            ModelLoader.LoadData<?> data = loader.buildLoadData(model, width, height, options);
            // A loader that cannot handle this model at this size and with these options returns
            // null and adds no keys.
            if (data == null) {
                continue;
            }
            if (!keys.contains(data.sourceKey)) {
                keys.add(data.sourceKey);
            }
            for (Key key : data.alternateKeys) {
                if (!keys.contains(key)) {
                    keys.add(key);
                }
            }
        }
        return keys;
    }

    public List<Class<?>> getRegisteredResourceClasses() {
        // Uses the model's runtime class, so the model must not be null.
        return registry.getRegisteredResourceClasses(model.getClass(), resourceClass, transcodeClass);
    }

    public Class<?> getTranscodeClass() {
        return transcodeClass;
    }

    public Class<?> getModelClass() {
        return model.getClass();
    }

    /**
     * The transformation for the class or a supertype of it; none given means no change.
     */
    public Transformation<?> getTransformation(Class<?> resourceClass) {
        // An exact class match comes first; otherwise the first entry whose key is a supertype or
        // interface of the class wins, in map iteration order, so with several matching supertypes
        // the map's ordering decides. For example, a BitmapDrawable with only a Drawable entry
        // gets the Drawable transformation.
        Transformation<?> result = transformations.get(resourceClass);
        if (result == null) {
            for (Map.Entry<Class<?>, Transformation<?>> entry : transformations.entrySet()) {
                if (entry.getKey().isAssignableFrom(resourceClass)) {
                    return entry.getValue();
                }
            }
            // When nothing matches, Glide's unit transformation is returned, which leaves the
            // resource unchanged, so callers get a transformation rather than null.
            return UnitTransformation.get();
        }
        return result;
    }

    public ArrayPool getArrayPool() {
        return arrayPool;
    }

    public Key getSignature() {
        return signature;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Options getOptions() {
        return options;
    }

    public DiskCache getDiskCache() {
        return diskCache;
    }

    public List<ModelLoader<File, ?>> getModelLoaders(File file) {
        return registry.getModelLoaders(file);
    }

    public boolean hasLoadPath(Class<?> dataClass) {
        // True when the registry has a path from the data class through the requested resource
        // class to the transcode class; a null path means this data cannot be decoded for the
        // request.
        return registry.getLoadPath(dataClass, resourceClass, transcodeClass) != null;
    }

    public Priority getPriority() {
        return priority;
    }
}
