/*
 * Immutable event record whose public final fields are read directly, with no getters; none of the
 * three strings is checked for null.
 */
package com.dalberen.securitydefence.bean;

/**
 * One model event handed to ISecurityServiceDelegate.onModelEvent.
 */
public class ModelResult {

    public final int eventCode;

    public final String resultJson;

    public final String id;

    public final String extra;

    public ModelResult(int eventCode, String resultJson, String id, String extra) {
        this.eventCode = eventCode;
        this.resultJson = resultJson;
        this.id = id;
        this.extra = extra;
    }
}
