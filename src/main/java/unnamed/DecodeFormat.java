/*
 * Bitmap decode preference between the two listed pixel formats; DEFAULT selects PREFER_ARGB_8888.
 */
package unnamed;

public enum DecodeFormat {
    PREFER_ARGB_8888,
    PREFER_RGB_565;
    
    public static final DecodeFormat DEFAULT = PREFER_ARGB_8888;
}
