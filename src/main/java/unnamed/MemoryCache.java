package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * In-memory resource cache; the listener is told when a resource is removed.
 */
public interface MemoryCache {

    public interface ResourceRemovedListener {
        void onResourceRemoved(@NonNull Recyclable<?> resource);
    }

    void clearMemory();

    @Nullable
    Recyclable<?> put(@NonNull Key key, @Nullable Recyclable<?> resource);

    @Nullable
    Recyclable<?> remove(@NonNull Key key);

    void setResourceRemovedListener(@NonNull ResourceRemovedListener listener);

    void trimMemory(int level);
}
