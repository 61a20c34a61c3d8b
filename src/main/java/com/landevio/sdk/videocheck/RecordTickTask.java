/*
 * Posted by VideoRecorder after each amplitude sample so that the next sample runs on the poll
 * handler's thread.
 */
package com.landevio.sdk.videocheck;

class RecordTickTask implements Runnable {
    final VideoRecorder owner;

    RecordTickTask(VideoRecorder owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.sampleAmplitude();
    }
}
