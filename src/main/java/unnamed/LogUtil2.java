package unnamed;

public class LogUtil2 {

    public static void log(String tag, String msg) {
        AppLog.debug(tag, msg);
    }
}
