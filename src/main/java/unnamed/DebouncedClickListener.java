/*
 * Click listener that forwards a click to onSafeClick only when more than debounceInterval
 * milliseconds (1000 by default) have passed since the last forwarded click. Only forwarded clicks
 * reset the timer.
 */
package unnamed;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    public long lastClickTime;
    public long debounceInterval = 1000L; // 默认防抖间隔为 1000 毫秒

    /**
     * 安全的点击事件回调方法
     * @param view 点击的视图对象
     */
    public abstract void onSafeClick(View view);

    @Override
    public void onClick(View view) {
        long currentTime = System.currentTimeMillis();
        // 检查两次点击间隔时间是否超过防抖阈值
        if (currentTime - lastClickTime > debounceInterval) {
            // 点击间隔满足防抖要求，回调安全的点击事件
            onSafeClick(view);
            lastClickTime = currentTime;
        }
        // 否则忽略快速点击
    }
}
