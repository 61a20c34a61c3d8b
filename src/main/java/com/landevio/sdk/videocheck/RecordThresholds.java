/*
 * Holds three level thresholds and a 100 ms poll interval; VideoRecorder reads only the poll
 * interval.
 */
package com.landevio.sdk.videocheck;

public class RecordThresholds {
    public int thresholdHigh = 65;
    public int thresholdMid = 65 + 11;
    public int thresholdLow = 65 - 30;

    public int pollInterval = 10 * 10;

    public RecordThresholds() {
    }
}
