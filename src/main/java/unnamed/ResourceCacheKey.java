/*
 * Glide cache key for a decoded, transformed resource: source key, signature, target size,
 * transformation, resource class and options. equals and hashCode use all of these except the
 * array pool, and a null transformation equals only null. updateDiskCacheKey feeds the same parts
 * into the digest used for disk cache lookups, borrowing an 8-byte buffer from the pool for the
 * size.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Disk cache key of a decoded and transformed resource.
 */
public final class ResourceCacheKey implements Key {
    /**
     * Only lends the scratch array in updateDiskCacheKey; it takes no part in equality or hashing.
     */
    private final ArrayPool arrayPool;
    private final Key sourceKey;
    private final Key signature;
    private final int width;
    private final int height;
    private final Transformation<?> transformation;
    private final Class<?> resourceClass;
    private final Options options;

    public ResourceCacheKey(ArrayPool arrayPool, Key sourceKey, Key signature, int width, int height,
                            Transformation<?> transformation, Class<?> resourceClass, Options options) {
        this.arrayPool = arrayPool;
        this.sourceKey = sourceKey;
        this.signature = signature;
        this.width = width;
        this.height = height;
        this.transformation = transformation;
        this.resourceClass = resourceClass;
        this.options = options;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ResourceCacheKey) {
            ResourceCacheKey other = (ResourceCacheKey) o;
            // The int comparisons come first, as the cheapest way to reject a differing key.
            return height == other.height && width == other.width
                    && (transformation == null ? other.transformation == null : transformation.equals(other.transformation))
                    && resourceClass.equals(other.resourceClass) && sourceKey.equals(other.sourceKey)
                    && signature.equals(other.signature) && options.equals(other.options);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = sourceKey.hashCode();
        result = 31 * result + signature.hashCode();
        // Width and height are mixed in this fixed order, so a 100x200 key and a 200x100 key
        // usually hash differently.
        result = 31 * result + width;
        result = 31 * result + height;
        result = 31 * result + (transformation != null ? transformation.hashCode() : 0);
        result = 31 * result + resourceClass.hashCode();
        return 31 * result + options.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Exactly 8 bytes: ByteBuffer writes big-endian, so width 1 fills the first four bytes as
        // 00 00 00 01 and height the last four.
        byte[] dimensions = arrayPool.getExact(8, byte[].class);
        ByteBuffer.wrap(dimensions).putInt(width).putInt(height);
        // The update order (signature, source, size, transformation, options, class name) fixes
        // the digest; reordering it changes every key, so files already on disk would no longer be
        // found.
        signature.updateDiskCacheKey(messageDigest);
        sourceKey.updateDiskCacheKey(messageDigest);
        messageDigest.update(dimensions);
        // A null transformation adds nothing to the digest.
        if (transformation != null) {
            transformation.updateDiskCacheKey(messageDigest);
        }
        options.updateDiskCacheKey(messageDigest);
        // Uses the class's full name as bytes in Key.CHARSET, so renaming or moving the resource
        // class changes the key.
        messageDigest.update(resourceClass.getName().getBytes(CHARSET));
        // The buffer goes back to the pool only after the digest has consumed it.
        arrayPool.put(dimensions);
    }
}
