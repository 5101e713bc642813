/*
 * These tests exercise image-loading pieces built on Glide under Robolectric: a GIF frame
 * transformation, EXIF orientation read through an ordered list of header parsers, a model loader
 * that hands its model straight back, a disk-cache generator that finds a stored transformed
 * resource, and a recycle handler run by the main looper. Each test builds its own objects from
 * the shared application context and LruArrayPool. Tests that call Glide.get(context) rely on
 * tearDown to drop the singleton, so a registry change such as the appended Tag loader does not
 * reach later tests. Files and folders come from the TemporaryFolder rule.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.exifinterface.media.ExifInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.gif.ByteBufferGifDecoder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawableResource;
import com.bumptech.glide.signature.EmptySignature;
import com.bumptech.glide.signature.ObjectKey;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ImagePipelineTest {
    /** A 1x1 GIF89a. */
    private static final byte[] GIF = {71, 73, 70, 56, 57, 97, 1, 0, 1, 0, -128, 0, 0, -1, -1, -1, 0, 0, 0, 33, -7, 4, 1, 0,
            0, 0, 0, 44, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 68, 1, 0, 59};

    /**
     * Gives each test a fresh folder for the generated JPEGs, the cache source file and the disk
     * cache directory.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The same pool goes to the orientation parsers and to ResourceCacheKey. JUnit creates a new
     * test instance per test, so no test sees another's pool.
     */
    private final ArrayPool pool = new LruArrayPool();

    @After
    public void tearDown() {
        // Resets the singleton that Glide.get builds, so the Tag loader appended in
        // diskCacheGeneratorWithoutKeysOrResourceClasses is gone before the next test runs.
        Glide.tearDown();
    }

    @Test
    public void gifTransformationCropsTheFirstFrameAndKeepsItForLaterFrames() throws Exception {
        // Decodes the bytes at a 1x1 target; get() unwraps the resource to reach the drawable
        // itself.
        GifDrawable gif = new ByteBufferGifDecoder(context).decode(ByteBuffer.wrap(GIF), 1, 1, new Options()).get();
        CenterCrop crop = new CenterCrop();
        GifDrawableResource resource = new GifDrawableResource(gif);
        // transform hands back the very resource it was given, so its work is done in place on the
        // drawable: the first frame becomes 4 pixels wide and the crop is stored for later frames.
        assertSame(resource, new GifBitmapTransformation(crop).transform(context, resource, 4, 4));
        assertEquals(4, gif.getFirstFrame().getWidth());
        assertSame(crop, gif.getFrameTransformation());

        // Equality, hash and disk-cache digest follow the wrapped transformation. Two wrappers
        // around separate CenterCrop instances match on all three, while a FitCenter wrapper
        // differs.
        GifBitmapTransformation a = new GifBitmapTransformation(new CenterCrop());
        GifBitmapTransformation b = new GifBitmapTransformation(new CenterCrop());
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        assertArrayEquals(digest(a), digest(b));
        assertNotEquals(a, new GifBitmapTransformation(new FitCenter()));
    }

    @Test
    public void exifOrientationIsReadAndParsersAreTriedInOrderOnAResetStream() throws Exception {
        // A 6 written into the EXIF tag reads back as 6. A file tagged 0 reads as -1, meaning no
        // usable orientation.
        File rotated = jpeg("6");
        ExifOrientationParser exif = new ExifOrientationParser();
        assertEquals(6, exif.getOrientation(new FileInputStream(rotated), pool));
        assertEquals(-1, exif.getOrientation(new FileInputStream(jpeg("0")), pool));

        // the first parser reads ahead and knows nothing; the next ones must still see the whole file
        List<ImageHeaderParser> parsers = Arrays.asList(new ReadingParser(), exif, new DefaultImageHeaderParser());
        // ReadingParser consumes bytes and answers -1, so the walk must move on. The expected 6
        // comes from exif, the first parser with a real answer.
        assertEquals(6, ImageTypeParsers.getOrientation(parsers, new FileInputStream(rotated), pool));
        assertEquals(ImageHeaderParser.ImageType.JPEG,
                ImageTypeParsers.getImageType(parsers, new FileInputStream(rotated), pool));
        // A null stream yields the defaults, -1 and UNKNOWN, rather than an exception.
        assertEquals(-1, ImageTypeParsers.getOrientation(parsers, null, pool));
        assertEquals(ImageHeaderParser.ImageType.UNKNOWN, ImageTypeParsers.getImageType(parsers, null, pool));
    }

    @Test
    public void objectModelLoaderHandsTheModelBackUnderAnObjectKey() {
        Tag model = new Tag();
        // The 1x1 size and Options play no part in the result; the source key wraps the model
        // object itself.
        ModelLoader.LoadData<Tag> data = ObjectModelLoader.<Tag>getInstance().buildLoadData(model, 1, 1, new Options());
        assertEquals(new ObjectKey(model), data.sourceKey);
        List<Object> delivered = new ArrayList<>();
        // Both callback paths add to one list. A single-element list holding the model therefore
        // shows that onDataReady ran once, before loadData returned, and onLoadFailed never ran.
        data.fetcher.loadData(Priority.NORMAL, new DataFetcher.DataCallback<Tag>() {
            @Override
            public void onDataReady(Tag tag) {
                delivered.add(tag);
            }

            @Override
            public void onLoadFailed(@NonNull Exception e) {
                delivered.add(e);
            }
        });
        assertEquals(Collections.singletonList(model), delivered);
        assertEquals(DataSource.LOCAL, data.fetcher.getDataSource());
    }

    @Test
    public void diskCacheGeneratorStartsTheFirstLoaderOfACachedResource() throws Exception {
        // The empty file serves only as the model and its key; the cached bytes are written
        // separately below.
        File source = tmp.newFile();
        // 1 << 20 caps the cache at 1,048,576 bytes.
        DiskCache disk = DiskLruCacheWrapper.create(tmp.newFolder(), 1 << 20);
        Map<Class<?>, Transformation<?>> crop = Collections.singletonMap(Bitmap.class, new CenterCrop());
        // Built from the same parts the helper receives (source model, empty signature, 10x10,
        // CenterCrop for Bitmap, empty Options), so the generator's lookup can land on this entry.
        ResourceCacheKey cached = new ResourceCacheKey(pool, new ObjectKey(source), EmptySignature.obtain(), 10, 10,
                new CenterCrop(), Bitmap.class, new Options());
        // The writer returns true so the cache commits the three bytes; returning false would
        // leave no entry to find.
        disk.put(cached, file -> {
            try {
                Files.write(file.toPath(), new byte[] {1, 2, 3});
                return true;
            } catch (Exception e) {
                return false;
            }
        });
        List<Object> ready = new ArrayList<>();
        DiskCacheGenerator generator = new DiskCacheGenerator(helper(source, Object.class, Drawable.class, disk, crop),
                new DataFetcherGenerator.FetcherReadyCallback() {
                    @Override
                    public void onDataFetcherReady(Key sourceKey, Object data, DataFetcher<?> fetcher, DataSource ds, Key attempted) {
                        ready.addAll(Arrays.asList(sourceKey, data, ds, attempted));
                    }

                    @Override
                    public void onDataFetcherFailed(Key attempted, Exception e, DataFetcher<?> fetcher, DataSource ds) {
                        ready.add(e);
                    }
                });
        // By the time startNext returns true the callback has fired with four values. These are
        // the model's key, the file contents as a ByteBuffer, the RESOURCE_DISK_CACHE source and
        // the stored key as the attempted key.
        assertTrue(generator.startNext());
        assertEquals(new ObjectKey(source), ready.get(0));
        assertEquals(ByteBuffer.wrap(new byte[] {1, 2, 3}), ready.get(1));
        assertEquals(DataSource.RESOURCE_DISK_CACHE, ready.get(2));
        assertEquals(cached, ready.get(3));
    }

    @Test
    public void diskCacheGeneratorWithoutKeysOrResourceClasses() {
        DiskCache disk = DiskLruCacheWrapper.create(tmp.getRoot(), 1 << 20);
        Map<Class<?>, Transformation<?>> none = Collections.emptyMap();
        // an empty string builds no load data, so there is no key to look up
        assertFalse(new DiskCacheGenerator(helper("", Object.class, Drawable.class, disk, none), null).startNext());

        // Gives Tag models a Tag-to-Tag loader so they can build load data; tearDown discards it
        // afterwards.
        Glide.get(context).getRegistry().append(Tag.class, Tag.class, ObjectModelLoader.ObjectModelLoaderFactory.<Tag>getInstance());
        // With File as the target class, startNext returns false rather than throwing.
        assertFalse(new DiskCacheGenerator(helper(new Tag(), Object.class, File.class, disk, none), null).startNext());
        try {
            // With Drawable as the target there is no load path from Tag, so startNext must throw.
            // fail() catches the case where nothing is thrown.
            new DiskCacheGenerator(helper(new Tag(), Object.class, Drawable.class, disk, none), null).startNext();
            fail();
        } catch (IllegalStateException e) {
            assertEquals("Failed to find any load path from " + Tag.class + " to " + Drawable.class, e.getMessage());
        }
    }

    @Test
    public void recycleHandlerPostsDelayedAndNestedRecycles() {
        // With false, a resource is recycled at once, while true defers it to the main looper. A
        // recycle asked for from inside another recycle is also deferred, so recycle calls never
        // nest.
        RecycleHandler handler = new RecycleHandler();
        List<String> recycled = new ArrayList<>();
        handler.recycleSafely(new Named("now", recycled, null), false);
        Named inner = new Named("inner", recycled, null);
        handler.recycleSafely(new Named("outer", recycled, () -> handler.recycleSafely(inner, false)), false);
        handler.recycleSafely(new Named("later", recycled, null), true);
        // Only the immediate recycles have run. inner was requested while outer was recycling, so
        // it waits on the looper together with later.
        assertEquals(Arrays.asList("now", "outer"), recycled);
        // Draining the main looper runs the deferred recycles in posting order: inner, then later.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("now", "outer", "inner", "later"), recycled);
    }

    /**
     * Fixes the size at 10x10, the signature as empty, the priority as NORMAL and the Options as
     * empty; these must match the ResourceCacheKey built in the disk-cache test.
     */
    private <T> DecodeHelper<T> helper(Object model, Class<?> resourceClass, Class<T> transcodeClass, DiskCache disk,
                                       Map<Class<?>, Transformation<?>> transformations) {
        return new DecodeHelper<>(Glide.get(context), model, EmptySignature.obtain(), 10, 10, disk, resourceClass,
                transcodeClass, Priority.NORMAL, new Options(), transformations);
    }

    /**
     * Compresses a blank 4x4 ARGB bitmap at quality 90, then rewrites the file with ExifInterface
     * to carry the requested orientation tag.
     */
    private File jpeg(String orientation) throws Exception {
        File file = tmp.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
        exif.saveAttributes();
        return file;
    }

    /**
     * Hashes with SHA-256 whatever the key feeds to updateDiskCacheKey; equal arrays mean the keys
     * would name the same cache entry.
     */
    private static byte[] digest(Key key) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        key.updateDiskCacheKey(digest);
        return digest.digest();
    }

    /**
     * An empty class with identity equality, so each instance yields its own ObjectKey.
     */
    private static final class Tag {
    }

    /**
     * Both stream methods consume up to 64 bytes and then give no answer, so a caller must rewind
     * the stream before asking the next parser.
     */
    private static final class ReadingParser implements ImageHeaderParser {
        @NonNull
        @Override
        public ImageType getType(@NonNull InputStream is) throws java.io.IOException {
            is.read(new byte[64]);
            return ImageType.UNKNOWN;
        }

        @NonNull
        @Override
        public ImageType getType(@NonNull ByteBuffer bb) {
            return ImageType.UNKNOWN;
        }

        @Override
        public int getOrientation(@NonNull InputStream is, @NonNull ArrayPool pool) throws java.io.IOException {
            is.read(new byte[64]);
            return -1;
        }

        @Override
        public int getOrientation(@NonNull ByteBuffer bb, @NonNull ArrayPool pool) {
            return -1;
        }
    }

    /**
     * A resource of size 1 that records its name when recycled and then runs an optional action,
     * used to start a recycle from inside another.
     */
    private static final class Named implements Resource<String> {
        private final String name;
        private final List<String> recycled;
        private final Runnable inside;

        Named(String name, List<String> recycled, Runnable inside) {
            this.name = name;
            this.recycled = recycled;
            this.inside = inside;
        }

        @NonNull
        @Override
        public Class<String> getResourceClass() {
            return String.class;
        }

        @NonNull
        @Override
        public String get() {
            return name;
        }

        @Override
        public int getSize() {
            return 1;
        }

        @Override
        public void recycle() {
            // The name is recorded before the nested action runs, so an outer resource always
            // precedes any resource recycled from within it.
            recycled.add(name);
            if (inside != null) {
                inside.run();
            }
        }
    }
}
