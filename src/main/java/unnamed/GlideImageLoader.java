package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Every method loads asynchronously into the given view; the dimension arguments go to override as
 * pixel sizes.
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void loadCropped(Context context, int width, int height, ImageView view, Uri uri)
    {
        // Forces decoding as GIF, so non-animated sources may fail to load.
        jp0.t(context).load(uri).asGif().override(width, height).priority(op0.HIGH).into(view);
    }

    @Override
    public void loadFromPath(Context context, ImageView view, String path)
    {
        jp0.t(context).load(path).priority(op0.HIGH).fitCenter().into(view);
    }

    @Override
    public void loadResized(Context context, int width, int height, ImageView view, Uri uri)
    {
        jp0.t(context).load(uri).override(width, height).priority(op0.HIGH).fitCenter().into(view);
    }

    @Override
    public void loadResourceId(Context context, ImageView view, Integer resourceId)
    {
        jp0.t(context).load(resourceId).priority(op0.HIGH).fitCenter().into(view);
    }

    @Override
    public void loadWithFallback(Context context, int size, Drawable placeholder, ImageView view, Uri uri)
    {
        // Same request as loadWithPlaceholder: a square bitmap, center-cropped, with the
        // placeholder shown while loading.
        jp0.t(context).load(uri).asBitmap().placeholder(placeholder).override(size, size).centerCrop().into(view);
    }

    @Override
    public void load2(Context context, ImageView view, Uri uri)
    {
        jp0.t(context).load(uri).priority(op0.HIGH).fitCenter().into(view);
    }

    @Override
    public void loadWithPlaceholder(Context context, int size, Drawable placeholder, ImageView view, Uri uri)
    {
        jp0.t(context).load(uri).asBitmap().placeholder(placeholder).override(size, size).centerCrop().into(view);
    }

}
