/*
 * Static setters for speed and distance units, each taking an int.
 */
package unnamed;

public class UnitSettings {
    public static void setSpeedUnit (int item) {
    }

    public static void setDistanceUnit (int item) {
    }
}
