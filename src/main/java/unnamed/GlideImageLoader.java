/*
 * Implements ImageLoader with Glide. Each method builds one request from the given context and
 * loads it straight into the ImageView. Most requests run at high priority and scale with
 * fitCenter. The two placeholder variants instead decode a bitmap, crop it to a square and show a
 * drawable until the image arrives.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

public class GlideImageLoader implements ImageLoader {

    @Override
    public void loadCropped(Context context, int width, int height, ImageView view, Uri uri)
    {
        // Decodes the uri as an animated GIF and scales it to width by height; no crop
        // transformation is applied.
        Glide.with(context).asGif().load(uri).override(width, height).priority(Priority.HIGH).into(view);
    }

    @Override
    public void loadFromPath(Context context, ImageView view, String path)
    {
        Glide.with(context).load(path).priority(Priority.HIGH).fitCenter().into(view);
    }

    @Override
    public void loadResized(Context context, int width, int height, ImageView view, Uri uri)
    {
        Glide.with(context).load(uri).override(width, height).priority(Priority.HIGH).fitCenter().into(view);
    }

    @Override
    public void loadResourceId(Context context, ImageView view, Integer resourceId)
    {
        Glide.with(context).load(resourceId).priority(Priority.HIGH).fitCenter().into(view);
    }

    @Override
    public void loadWithFallback(Context context, int size, Drawable placeholder, ImageView view, Uri uri)
    {
        // Uses the same chain as loadWithPlaceholder: bitmap decode, a square target of size by
        // size, centerCrop, and the placeholder shown until loading finishes.
        Glide.with(context).asBitmap().load(uri).placeholder(placeholder).override(size, size).centerCrop().into(view);
    }

    @Override
    public void loadUri(Context context, ImageView view, Uri uri)
    {
        Glide.with(context).load(uri).priority(Priority.HIGH).fitCenter().into(view);
    }

    @Override
    public void loadWithPlaceholder(Context context, int size, Drawable placeholder, ImageView view, Uri uri)
    {
        Glide.with(context).asBitmap().load(uri).placeholder(placeholder).override(size, size).centerCrop().into(view);
    }

}
