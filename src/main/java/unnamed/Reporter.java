/*
 * Reporting sink exposing debug and enabled flags, a log method for message strings, and a report
 * method taking string key-value parameters.
 */
package unnamed;

import java.util.Map;

public interface Reporter {
    boolean isDebug();

    boolean isEnabled();

    void log(String message);

    void report(Map<String, String> params);
}
