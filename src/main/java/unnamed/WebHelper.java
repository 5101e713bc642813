/*
 * Gives each instance a random id prefixed "web_" and records wall-clock times for attach, resume,
 * pause and destroy. Each mark overwrites its earlier time, so only the latest of each step is
 * kept.
 */
package unnamed;

import java.util.UUID;

/**
 * Identifies one web page instance and keeps the times of its lifecycle steps.
 */
public class WebHelper {
    private final String pageId = "web_" + UUID.randomUUID();
    /**
     * Starts empty, and nothing here changes it.
     */
    private String pageName = "";
    /**
     * Each time stays 0 until its mark runs.
     */
    private long attachTime;
    private long resumeTime;
    private long pauseTime;
    private long destroyTime;

    public String getPageId() {
        return pageId;
    }

    public String getPageName() {
        return pageName;
    }

    public void markAttach() {
        attachTime = System.currentTimeMillis();
    }

    public void markResume() {
        resumeTime = System.currentTimeMillis();
    }

    public void markPause() {
        pauseTime = System.currentTimeMillis();
    }

    public void markDestroy() {
        destroyTime = System.currentTimeMillis();
    }
}
