package com.dalberen.securitydefence.delegate;

/**
 * Receives the service's and the engine's log lines.
 */
public interface ILogDelegate {

    /**
     * The levels run debug, info, warn, error, from least to most severe.
     */
    void debug(String tag, String msg);

    void info(String tag, String msg);

    void warn(String tag, String msg);

    void error(String tag, String msg);
}
