/*
 * Immutable PCM format description: sample rate, bits per channel and channel count are set once
 * in the constructor and read back unchanged through the getters.
 */
package com.dalberen.securitydefence.bean;

/**
 * The PCM format the recorder pushes through putAudioData.
 */
public class AudioRecorderAttributes {

    /**
     * No range check is made, so zero or negative values are kept as given.
     */
    private final int sampleRate;

    private final int bitsPerChannel;

    private final int channelCount;

    public AudioRecorderAttributes(int sampleRate, int bitsPerChannel, int channelCount) {
        this.sampleRate = sampleRate;
        this.bitsPerChannel = bitsPerChannel;
        this.channelCount = channelCount;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getBitsPerChannel() {
        return bitsPerChannel;
    }

    public int getChannelCount() {
        return channelCount;
    }
}
