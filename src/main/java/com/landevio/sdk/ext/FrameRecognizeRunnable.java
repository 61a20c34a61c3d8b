package com.landevio.sdk.ext;

/** Runs recognition on one preview frame, flagging the activity busy meanwhile. */
class FrameRecognizeRunnable implements Runnable {
    final MPBankCardOCRDetectActivity activity;
    private final byte[] frameBytes;

    FrameRecognizeRunnable(MPBankCardOCRDetectActivity activity, byte[] bytes) {
        this.activity = activity;
        this.frameBytes = bytes;
    }

    @Override
    public void run() {
        // The busy flag is raised before processing and lowered after; an exception in
        // processFrame leaves it set.
        activity.detectInProgress = true;
        activity.processFrame(frameBytes);
        activity.detectInProgress = false;
    }
}
