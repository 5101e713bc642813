/*
 * Turns the SDK's delete callbacks into one OperationCallback that is called at most once, because
 * every path that fires it then sets it to null under a shared lock. Without
 * createLocalDeleteListener, the remote OnSuccess or OnFailure reports directly. Once a
 * local-delete listener is created, success needs both deletes to finish: notifyOnSuccess is
 * cleared, so the remote success only records deleteCompleted. The local OnSuccess then reports
 * only if deleteCompleted is already set.
 */
package unnamed;

import com.alibaba.android.ark.AIMError;
import com.alibaba.android.ark.AIMMsgDeleteLocalMsgListener;
import com.alibaba.android.ark.AIMMsgDeleteMsgListener;

public class DeleteMsgListenerProxy extends AIMMsgDeleteMsgListener {
    public boolean notifyOnSuccess = true;
    public boolean deleteCompleted = false;

    /**
     * Zero-length array used only as a monitor. The anonymous local listener also locks on it, so
     * both listeners see the same callback and flag state.
     */
    public final byte[] lock = new byte[0];
    public OperationCallback callback;

    public DeleteMsgListenerProxy(OperationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void OnFailure(AIMError error) {
        synchronized (lock) {
            deleteCompleted = true;
            if (callback != null) {
                callback.onFailure(new ErrorResult(error));
                callback = null;
            }
        }
        AppLog.warn("AIMMsgDeleteMsgListenerProxy", error.toString());
    }

    @Override
    public void OnSuccess() {
        synchronized (lock) {
            deleteCompleted = true;
            if (callback != null && notifyOnSuccess) {
                callback.onSuccess();
                callback = null;
            }
        }
    }

    public void setDeleteCompleted(boolean deleteCompleted) {
        synchronized (lock) {
            this.deleteCompleted = deleteCompleted;
        }
    }

    public AIMMsgDeleteLocalMsgListener createLocalDeleteListener() {
        synchronized (lock) {
            notifyOnSuccess = false;
        }
        return new AIMMsgDeleteLocalMsgListener() {
            @Override
            public void OnFailure(AIMError aimError) {
                synchronized (lock) {
                    notifyOnSuccess = true;
                    if (callback != null) {
                        callback.onFailure(new ErrorResult(aimError));
                        callback = null;
                    }
                }
                AppLog.warn("AIMMsgDeleteMsgListenerProxy", "delete local error: " + aimError.toString());
            }

            @Override
            public void OnSuccess() {
                synchronized (lock) {
                    notifyOnSuccess = true;
                    // Either order ends in one success. If the remote delete finishes first, it
                    // sets deleteCompleted and the callback fires here. If the local delete
                    // finishes first, it finds deleteCompleted false and only restores
                    // notifyOnSuccess, so the later remote OnSuccess fires instead.
                    if (callback != null && deleteCompleted) {
                        callback.onSuccess();
                        callback = null;
                    }
                }
            }
        };
    }
}
