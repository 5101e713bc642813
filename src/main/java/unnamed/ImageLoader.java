/*
 * Declares ways to put an image into an ImageView from a path string, a Uri or a resource id.
 * Variants take a target width and height, or a size with a placeholder Drawable, and each call
 * receives the Context to load with.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Image loading abstraction.
 */
public interface ImageLoader {

    void loadFromPath(Context context, ImageView imageView, String url);

    void loadResized(Context context, int width, int height, ImageView imageView, Uri url);

    void loadCropped(Context context, int width, int height, ImageView imageView, Uri url);

    void loadUri(Context context, ImageView imageView, Uri url);

    void loadResourceId(Context context, ImageView imageView, Integer resourceId);

    void loadWithFallback(Context context, int size, Drawable placeholder, ImageView imageView, Uri url);

    void loadWithPlaceholder(Context context, int size, Drawable placeholder, ImageView imageView, Uri url);
}
