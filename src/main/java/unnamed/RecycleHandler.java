/*
 * Recycles Glide Resource objects either at once or by posting them to a Handler on the main
 * looper.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bumptech.glide.load.engine.Resource;

/**
 * 回收对象，正在回收或要求延后时交给主线程处理
 */
public class RecycleHandler {

    public final Handler handler = new Handler(Looper.getMainLooper(),
            new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // Other message codes return false, so the Handler's own handling still sees
                    // them.
                    if (msg.what == MSG_RUN) {
                        ((Resource<?>) msg.obj).recycle();
                        return true;
                    }
                    return false;
                }
            });

    private static final int MSG_RUN = 1;

    public boolean recycling;

    /**
     * Posting is used when a recycle is already running or the caller asks for delay. The monitor
     * is reentrant, so a recycle() that calls back in on the same thread sees recycling set, and
     * the nested object is posted instead.
     */
    public synchronized void recycleSafely(Resource<?> recycleObj, boolean delay) {
        if (recycling || delay) {
            handler.obtainMessage(MSG_RUN, recycleObj).sendToTarget();
        } else {
            recycling = true;
            recycleObj.recycle();
            recycling = false;
        }
    }
}
