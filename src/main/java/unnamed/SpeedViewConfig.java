/*
 * A process-wide singleton holding the style values last set for the speed widget. Each field is
 * volatile, so a value written on one thread is visible on another. Fields are set one at a time,
 * though, so a reader may see a mix of old and new styles. Only the two interval background
 * colours can be read back here.
 */
package unnamed;

/**
 * The speed widget's styles the AJX page set: colours as "#RRGGBB" texts, images as paths.
 */
public class SpeedViewConfig {
    private static final SpeedViewConfig sInstance = new SpeedViewConfig();
    /**
     * Stays 0 until set.
     */
    private volatile int intervalLayoutHeight;
    /**
     * Each string field stays null until its setter is called.
     */
    private volatile String color;
    private volatile String overSpeedColor;
    private volatile String overSpeedImagePath;
    private volatile String overSpeedIntervalImagePath;
    private volatile String intervalOverSpeedBgColor;
    private volatile String intervalImagePath;
    private volatile String intervalBgColor;
    private volatile String bgImagePath;

    public static SpeedViewConfig getInstance() {
        return sInstance;
    }

    public void setIntervalLayoutHeight(int intervalLayoutHeight) {
        this.intervalLayoutHeight = intervalLayoutHeight;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setOverSpeedColor(String overSpeedColor) {
        this.overSpeedColor = overSpeedColor;
    }

    public void setOverSpeedImagePath(String overSpeedImagePath) {
        this.overSpeedImagePath = overSpeedImagePath;
    }

    public void setOverSpeedIntervalImagePath(String overSpeedIntervalImagePath) {
        this.overSpeedIntervalImagePath = overSpeedIntervalImagePath;
    }

    public String getIntervalOverSpeedBgColor() {
        return intervalOverSpeedBgColor;
    }

    public void setIntervalOverSpeedBgColor(String intervalOverSpeedBgColor) {
        this.intervalOverSpeedBgColor = intervalOverSpeedBgColor;
    }

    public void setIntervalImagePath(String intervalImagePath) {
        this.intervalImagePath = intervalImagePath;
    }

    public String getIntervalBgColor() {
        return intervalBgColor;
    }

    public void setIntervalBgColor(String intervalBgColor) {
        this.intervalBgColor = intervalBgColor;
    }

    public void setBgImagePath(String bgImagePath) {
        this.bgImagePath = bgImagePath;
    }
}
