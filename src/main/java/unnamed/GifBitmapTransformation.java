/*
 * Adapts a Glide bitmap Transformation to GIF drawables: the wrapped transformation runs on the
 * GIF's first frame, and the transformation plus its result are handed to the drawable as its
 * frame transformation. equals, hashCode and the disk cache key all delegate to the wrapped
 * transformation, so two wrappers around equal transformations count as the same and share cached
 * results.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

public class GifBitmapTransformation implements Transformation<GifDrawable> {
    public final Transformation<Bitmap> bitmapTransformation;

    /**
     * checkNotNull rejects null here, so the delegating methods below need no null checks.
     */
    public GifBitmapTransformation(Transformation<Bitmap> transformation) {
        Preconditions.checkNotNull(transformation);
        this.bitmapTransformation = transformation;
    }

    @Override
    @NonNull
    public Resource<GifDrawable> transform(@NonNull Context context, @NonNull Resource<GifDrawable> resource, int outWidth, int outHeight) {
        GifDrawable gifDrawable = resource.get();
        // The bitmap transformation is applied to the first frame and kept for the remaining frames.
        BitmapResource bitmapResource = new BitmapResource(gifDrawable.getFirstFrame(), Glide.get(context).getBitmapPool());
        Resource<Bitmap> transformed = this.bitmapTransformation.transform(context, bitmapResource, outWidth, outHeight);
        // A different returned resource means the temporary first-frame wrapper is no longer
        // needed and is recycled back to the pool; when the same resource comes back, recycling it
        // would release the bitmap still in use.
        if (!bitmapResource.equals(transformed)) {
            bitmapResource.recycle();
        }
        gifDrawable.setFrameTransformation(this.bitmapTransformation, transformed.get());
        // The drawable is changed in place, so the incoming resource is returned as is.
        return resource;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof GifBitmapTransformation) {
            return this.bitmapTransformation.equals(((GifBitmapTransformation) obj).bitmapTransformation);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.bitmapTransformation.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        this.bitmapTransformation.updateDiskCacheKey(messageDigest);
    }
}
