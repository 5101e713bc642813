/*
 * Holds the audio attributes, delegate bundle and work directory for one load. The constructor
 * checks nothing; asyncLoad rejects the config unless the delegate, its three sub-delegates and a
 * non-empty workDir are present.
 */
package com.dalberen.securitydefence.service;

import com.dalberen.securitydefence.bean.AudioRecorderAttributes;

public class SecurityDefenceConfig {

    public String workDir;

    public AudioRecorderAttributes attributes;

    public SecurityDefenceDelegate securityDefenceDelegate;

    public SecurityDefenceConfig(AudioRecorderAttributes attributes, SecurityDefenceDelegate delegate, String workDir) {
        this.attributes = attributes;
        this.securityDefenceDelegate = delegate;
        this.workDir = workDir;
    }

    public AudioRecorderAttributes getAttributes() {
        return attributes;
    }
}
