/*
 * Asks a list of Glide ImageHeaderParser instances, in order, for an image's orientation or its
 * format, reading from a file descriptor, an InputStream or a ByteBuffer. Each public entry point
 * wraps its source in a callback that gives one parser a readable view and then returns the source
 * to its start. runParsers and runTypeParsers loop over the list and stop at the first parser
 * whose answer is not the unknown value. Restoring the source after every parser is what lets
 * later parsers, and the caller, read the header again.
 */
package unnamed;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class ImageTypeParsers {
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public static int getOrientationFromFd(@NonNull List<ImageHeaderParser> parsers, @NonNull final ParcelFileDescriptorRewinder rewinder, @NonNull final ArrayPool pool)
            throws IOException
    {
        // Each parser gets a fresh buffered stream over the descriptor, opened only after the
        // descriptor is rewound to its start.
        return ImageTypeParsers.runParsers(parsers, new ParserCallback()
        {
            @Override
            public int parse(ImageHeaderParser parser)
                    throws IOException
            {
                RecyclableBufferedInputStream stream = null;
                try
                {
                    stream = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), pool);
                    return parser.getOrientation(stream, pool);
                }
                finally
                {
                    if (stream != null) {
                        try
                        {
                            stream.close();
                        }
                        catch (IOException ignored) {}
                    }
                    // Rewinds again after closing, so the next parser, or the caller once the loop
                    // ends, finds the descriptor at offset zero.
                    rewinder.rewindAndGet();
                }
            }
        });
    }

    public static int getOrientation(@NonNull List<ImageHeaderParser> parsers, @Nullable InputStream stream, @NonNull final ArrayPool pool)
            throws IOException
    {
        // A null stream returns at once without consulting any parser.
        if (stream == null) {
            return ImageHeaderParser.UNKNOWN_ORIENTATION;
        }
        InputStream source = stream;
        // All parsers share one stream, so it must support mark and reset; otherwise it is wrapped
        // in a buffered stream that borrows its arrays from the pool.
        if (!stream.markSupported()) {
            source = new RecyclableBufferedInputStream(stream, pool);
        }
        // allow up to 5 MB to be read before resetting
        source.mark(5242880);
        final InputStream markedStream = source;
        return ImageTypeParsers.runParsers(parsers, new ParserCallback()
        {
            @Override
            public int parse(ImageHeaderParser parser)
                    throws IOException
            {
                try
                {
                    return parser.getOrientation(markedStream, pool);
                }
                finally
                {
                    // Resetting to the mark set above makes each parser start at the first header
                    // byte. A parser that reads past the mark limit may make reset throw, and that
                    // exception propagates out of the loop.
                    markedStream.reset();
                }
            }
        });
    }

    /**
     * Returns the first orientation that is not UNKNOWN_ORIENTATION. An empty list, or one where
     * every parser reports unknown, yields UNKNOWN_ORIENTATION. For example, with parsers A, B and
     * C, where A reports unknown and B reports 6, C is never called and 6 is returned. An
     * IOException from any parser ends the loop and propagates.
     */
    public static int runParsers(@NonNull List<ImageHeaderParser> parsers, ParserCallback callback)
            throws IOException
    {
        int size = parsers.size();
        for (int i = 0; i < size; i++)
        {
            int orientation = callback.parse(parsers.get(i));
            if (orientation != ImageHeaderParser.UNKNOWN_ORIENTATION) {
                return orientation;
            }
        }
        return ImageHeaderParser.UNKNOWN_ORIENTATION;
    }

    /**
     * Handles the descriptor the same way as getOrientationFromFd, rewinding before each open and
     * after each close, but calls getType.
     */
    @NonNull
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public static ImageHeaderParser.ImageType getImageTypeFromFd(@NonNull List<ImageHeaderParser> parsers, @NonNull final ParcelFileDescriptorRewinder rewinder, @NonNull final ArrayPool pool)
            throws IOException
    {
        return ImageTypeParsers.runTypeParsers(parsers, new TypeCallback()
        {
            @Override
            public ImageHeaderParser.ImageType parse(ImageHeaderParser parser)
                    throws IOException
            {
                RecyclableBufferedInputStream stream = null;
                try
                {
                    stream = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), pool);
                    return parser.getType(stream);
                }
                finally
                {
                    if (stream != null) {
                        try
                        {
                            stream.close();
                        }
                        catch (IOException ignored) {}
                    }
                    rewinder.rewindAndGet();
                }
            }
        });
    }


    /**
     * Mirrors getOrientation but asks each parser for the image type, with the same null check,
     * mark-support wrapping and reset after each parser.
     */
    @NonNull
    public static ImageHeaderParser.ImageType getImageType(@NonNull List<ImageHeaderParser> parsers, @Nullable InputStream stream,  @NonNull final ArrayPool pool)
            throws IOException
    {
        if (stream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        InputStream source = stream;
        if (!stream.markSupported()) {
            source = new RecyclableBufferedInputStream(stream, pool);
        }
        // allow up to 5 MB to be read before resetting
        source.mark(5242880);
        final InputStream markedStream = source;
        return ImageTypeParsers.runTypeParsers(parsers, new TypeCallback()
        {
            @Override
            public ImageHeaderParser.ImageType parse(ImageHeaderParser parser)
                    throws IOException
            {
                try
                {
                    return parser.getType(markedStream);
                }
                finally
                {
                    markedStream.reset();
                }
            }
        });
    }

    @NonNull
    public static ImageHeaderParser.ImageType getImageTypeFromBuffer(@NonNull List<ImageHeaderParser> parsers, @Nullable final ByteBuffer buffer)
            throws IOException
    {
        if (buffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        return ImageTypeParsers.runTypeParsers(parsers, new TypeCallback()
        {
            @Override
            public ImageHeaderParser.ImageType parse(ImageHeaderParser parser)
                    throws IOException
            {
                // The same buffer goes to each parser, so it is rewound after each one.
                try
                {
                    return parser.getType(buffer);
                }
                finally
                {
                    // rewind sets the position to zero, so a buffer passed in at a nonzero
                    // position ends up at zero afterwards.
                    buffer.rewind();
                }
            }
        });
    }

    /**
     * Runs the same first-non-UNKNOWN search as runParsers, but over image types; an empty list
     * returns UNKNOWN.
     */
    @NonNull
    public static ImageHeaderParser.ImageType runTypeParsers(@NonNull List<ImageHeaderParser> parsers, TypeCallback callback)
            throws IOException
    {
        int size = parsers.size();
        for (int i = 0; i < size; i++)
        {
            ImageHeaderParser.ImageType type = callback.parse(parsers.get(i));
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * Adapts one parser call to a specific source, so the loop does not depend on the source kind.
     * Returning UNKNOWN_ORIENTATION tells the loop to try the next parser.
     */
    public interface ParserCallback
    {
        int parse(ImageHeaderParser parser)
                throws IOException;
    }

    /**
     * Counterpart of ParserCallback for image types; returning ImageType.UNKNOWN moves the loop on
     * to the next parser.
     */
    public interface TypeCallback
    {
        ImageHeaderParser.ImageType parse(ImageHeaderParser parser)
                throws IOException;
    }
}
