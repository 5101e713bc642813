/*
 * Passes any Throwable straight on to ExceptionLogger.log, adding nothing.
 */
package unnamed;

public class Logger {

    public static void error(Throwable e) {
        ExceptionLogger.log(e);
    }
}
