/*
 * Records audio and video from an already opened Camera into an MP4 at outputPath through
 * MediaRecorder, limited to 8 MiB and 20 seconds, while sampling microphone amplitude to report
 * voice activity. startRecording tries the QVGA profile when available, retries through
 * startRecorder with the low-quality profile, sends message 98 if both attempts fail, and
 * otherwise starts a MonitorTask thread for elapsed time. Sampling repeats on pollHandler every
 * pollIntervalMs through RecordTickTask, turns peak amplitude into decibels for volumeMeter, and
 * on every fifth counted sample sends message 19 or 20. stopRecording ends monitoring and then
 * stops and releases the recorder.
 */
package com.landevio.sdk.videocheck;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

import com.landevio.sdk.mpbasecore.util.Logger;

@TargetApi(9)
@SuppressLint("NewApi")
public class VideoRecorder {

    /**
     * Static, so setOutputPath changes the target file for every instance.
     */
    private static String outputPath = Environment.getExternalStorageDirectory().getPath() + "/" + "SampleVendor" + "/" + "APP" + "/" + "VideoRecord" + "/" + "video_capture.mp4";

    private SurfaceHolder surfaceHolder;
    private Camera camera;
    private MediaRecorder recorder;
    /**
     * Set to true once and never cleared here, so an instance records only once; CameraController
     * drops the instance on stop and builds a new one for the next recording.
     */
    private boolean recordingStarted = false;
    private boolean portrait = false;
    /**
     * Package-private so MonitorTask can post to it. It must be set before startRecording, because
     * failures and sampling results are posted to it.
     */
    Handler handler;
    private VoiceActivityDetector volumeMeter;
    private int sampleCount;
    private boolean speaking;
    ElapsedTimer timer = null;
    boolean monitoring;

    public VideoRecorder(SurfaceHolder surfaceHolder, Camera camera) {
        this.surfaceHolder = surfaceHolder;
        this.camera = camera;
        volumeMeter = new VoiceActivityDetector();
        sampleCount = 0;
        speaking = false;
        timer = new ElapsedTimer();
        recordingStarted = false;
    }

    public static String getOutputPath() {
        return outputPath;
    }

    public static void setOutputPath(String path) {
        outputPath = path;
    }

    // Fallback recorder setup using the low quality profile.
    private void startRecorder() {
        // Same sequence as startRecording but always uses the low-quality profile. It leaves
        // recorder null when setup fails.
        try {
            if (null != this.camera) {
                if (!recordingStarted) {
                    // The camera must be unlocked before MediaRecorder can take it over. The
                    // sources are set before setProfile, and the output file before prepare, as
                    // MediaRecorder requires that order.
                    camera.unlock();
                    recorder = new MediaRecorder();
                    if (portrait) {
                        recorder.setOrientationHint(90);
                    } else {
                        recorder.setOrientationHint(270);
                    }
                    recorder.setCamera(camera);
                    recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                    recorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_LOW));
                    // 8 MiB is 8,388,608 bytes; the duration limit is 20,000 ms.
                    recorder.setMaxFileSize(1024 * 1024 * 8);
                    recorder.setMaxDuration(1000 * 20);
                    recorder.setPreviewDisplay(surfaceHolder.getSurface());
                    recorder.setOutputFile(outputPath);
                    recorder.prepare();
                    recorder.start();
                    recordingStarted = true;
                    Logger.debug("[video]", "startRecord starting=" + recordingStarted);
                    RecordThresholds thresholds = new RecordThresholds();
                    pollIntervalMs = thresholds.pollInterval;
                    sampleAmplitude();
                }
            }
        } catch (RuntimeException e) {
            // Releases the partial recorder and locks the camera again so the caller gets it back;
            // the null recorder tells startRecording that this attempt failed too.
            if (recorder != null) {
                recorder.reset();
                recorder.release();
                camera.lock();
                recorder = null;
            }
        } catch (Exception e) {
            if (recorder != null) {
                recorder.reset();
                recorder.release();
                camera.lock();
                recorder = null;
            }
        }

    }

    /**
     * With a divisor of 1, ampRate equals the raw peak amplitude.
     */
    private int amplitudeDivisor = 1;
    private int pollIntervalMs = 100;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so
     * sampling runs on that thread.
     */
    private final Handler pollHandler = new Handler();
    private Runnable pollTask = new RecordTickTask(this);

    /**
     * getMaxAmplitude gives the peak since the previous call, and decibel is 20*log10 of it, so an
     * amplitude of 1000 gives 60 dB. Amplitudes of about 1.12 or less give 1 dB or less and are
     * not fed to volumeMeter. sampleCount still rises for those samples, so the fifth-sample
     * report fires only when a louder sample lands on a multiple of 5. Rescheduling happens only
     * while recorder is non-null, so stopRecording ends the chain at its next run.
     */
    final void sampleAmplitude() {
        if (null != this.recorder) {
            sampleCount++;

            double amp = this.recorder.getMaxAmplitude();
            double ampDivisor = amplitudeDivisor;
            double ampRate = amp / ampDivisor;
            double decibel = 0;
            if (ampRate > 1) {
                decibel = 20.0 * Math.log10(ampRate);
            }

            if (decibel > 1) {
                volumeMeter.insertLevel(decibel);

                volumeMeter.enqueue(decibel);

                volumeMeter.processFrame(decibel);

                Logger.debug("[voice detect]", "分贝值：" + decibel + ",平均值：" + volumeMeter.average());

                if (volumeMeter.isSpeaking()) {
                    Log.d("updateMicStatus", "####### speaking ");
                }

                // every fifth sample reports whether a steady voice level is present
                if (sampleCount % 5 == 0) {
                    if (volumeMeter.isSteadyLevel()) {
                        speaking = true;
                        handler.sendEmptyMessage(19);
                    } else {
                        speaking = false;

                        handler.sendEmptyMessage(20);
                    }
                }
            }

            pollHandler.postDelayed(pollTask, pollIntervalMs);
        }
    }

    private void resetTimer() {
        timer.reset();
    }

    /**
     * The timer is reset only when monitoring was off, and then monitoring is turned on. A new
     * MonitorTask thread starts on every call.
     */
    private void startMonitor() {
        if (!monitoring) {
            resetTimer();
            monitoring = !monitoring;
        }
        new Thread(new MonitorTask(this)).start();
    }

    /**
     * Clearing monitoring ends the MonitorTask loop at its next check. resetStart makes the next
     * timing run measure from its own first call.
     */
    private void pauseTimer() {
        if (timer != null) {
            timer.resetStart();
            monitoring = false;
        }
    }

    public void setHandler(Handler h) {
        handler = h;
    }

    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
    }

    /**
     * Does nothing without a camera or once this instance has started recording.
     */
    public void startRecording() {
        if (null != this.camera) {
            if (!recordingStarted) {
                try {
                    camera.unlock();
                    recorder = new MediaRecorder();
                    if (portrait) {
                        recorder.setOrientationHint(90);
                    } else {
                        recorder.setOrientationHint(270);
                    }
                    recorder.setCamera(camera);
                    recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

                    // 设置录制视频输出格式
                    if (CamcorderProfile.hasProfile(1, CamcorderProfile.QUALITY_QVGA)) {
                        recorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_QVGA));
                    } else {
                        recorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_LOW));
                    }

                    // 设置8M大小限制
                    recorder.setMaxFileSize(1024 * 1024 * 8);
                    // 录制20秒，达到限制时间停止
                    recorder.setMaxDuration(1000 * 20);

                    recorder.setPreviewDisplay(this.surfaceHolder.getSurface());
                    recorder.setOutputFile(outputPath);
                    recorder.prepare();
                    recorder.start();
                    recordingStarted = true;
                    Logger.debug("[video]", "startRecord starting=" + recordingStarted);

                    RecordThresholds thresholds = new RecordThresholds();
                    pollIntervalMs = thresholds.pollInterval;

                    sampleAmplitude();
                } catch (RuntimeException e) {
                    if (recorder != null) {
                        recorder.reset();
                        recorder.release();
                        camera.lock();
                        recorder = null;
                    }
                } catch (Exception e) {
                    if (recorder != null) {
                        recorder.reset();
                        recorder.release();
                        camera.lock();
                        recorder = null;
                    }
                }
                // Runs only when the first attempt left no recorder, as its catch blocks do.
                if (recorder == null) {
                    startRecorder();
                }

                if (recorder == null) {
                    handler.sendEmptyMessage(98);
                } else {
                    // 启动计时器
                    startMonitor();
                }
            }
        }
    }

    /**
     * pauseTimer runs first, so the monitor loop ends even when no recorder exists. Listeners and
     * the preview display are detached before stop. MediaRecorder.stop throws a RuntimeException
     * when no valid data was recorded.
     */
    public void stopRecording() {
        pauseTimer();
        Logger.debug("[video]", "stopRecord starting=" + recordingStarted);
        if (null != this.recorder) {
            // A failure in stop is logged, and the recorder is released either way.
            if (recordingStarted) {
                try {
                    this.recorder.setOnErrorListener(null);
                    this.recorder.setOnInfoListener(null);
                    this.recorder.setPreviewDisplay(null);
                    this.recorder.stop();
                } catch (IllegalStateException e) {
                    Log.i("Exception", Log.getStackTraceString(e));
                } catch (RuntimeException e) {
                    Log.i("Exception", Log.getStackTraceString(e));
                } catch (Exception e) {
                    Log.i("Exception", Log.getStackTraceString(e));
                }
                this.recorder.reset();
                this.recorder.release();
                this.recorder = null;

            }
        }
    }

    /**
     * Returns false when there is no volumeMeter; otherwise it returns the meter's voice detection
     * result.
     */
    public boolean isSpeaking() {
    	return volumeMeter != null ? volumeMeter.isVoiceDetected(): false;
    }

    /**
     * Returns true when there is no volumeMeter; otherwise it returns the meter's steady-level
     * result.
     */
    public boolean isSilent() {
    	  return volumeMeter != null ? volumeMeter.isSteadyLevel(): true;
    }

}
