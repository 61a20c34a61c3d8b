/*
 * Runs a multi-step identity verification as a chain of activities started for a result. start()
 * takes a config from the subclass, builds a queue of step classes and their display labels, then
 * advance() launches the queue head, either directly or after a guide screen, depending on
 * config.retryCount. Each step's result comes back through onActivityResult into handleResult,
 * which copies its data into the static PersonVerifyResult. It then either advances or, when the
 * finished step matches activityClass or a live check fails, hands the result to the listener. A
 * canceled step finishes this activity, ending the flow.
 */
package com.landevio.sdk.ext.personverify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.landevio.sdk.ext.MPBankCardDetectActivity;
import com.landevio.sdk.ext.MPBankCardVerifyAcitivity;
import com.landevio.sdk.ext.MPFaceIdCardVerifyActivity;
import com.landevio.sdk.ext.MPFaceQualityDetectActivity;
import com.landevio.sdk.ext.MPIDCardOCRActivity;
import com.landevio.sdk.ext.MPIdCardGuidOcrActivity;
import com.landevio.sdk.ext.MPLiveDetectActivity;
import com.landevio.sdk.ext.MPLiveDetectCircleActivity;
import com.landevio.sdk.ext.MPLiveSilentDetectActivity;
import com.landevio.sdk.ext.MPSignatureActivity;
import com.landevio.sdk.ext.MPVideoLibActivity;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpbasecore.util.MpUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MPAbsPersonVerifyActivity extends Activity {

    /**
     * Called once in onCreate; a null return is only logged, yet every later delivery of the
     * result goes through this object.
     */
    protected abstract VerifyCallback createListener();

    /**
     * Called by start() before the step queue is built, because createStepQueue reads
     * config.debugEnabled.
     */
    protected abstract VerifyConfig createConfig();

    private static final String TAG = MPAbsPersonVerifyActivity.class.getSimpleName();
    /**
     * Evaluated once when the class loads. It ends with a slash, so file names such as
     * FaceQual.jpg are appended directly.
     */
    public static final String SAVE_DIR = Environment.getExternalStorageDirectory() + "/Landevio/PersonVerify/";

    /**
     * These are static, so they are shared by every instance; onCreate replaces the result on a
     * fresh start and start() replaces the config.
     */
    private static PersonVerifyResult result;
    private static VerifyConfig config;

    /**
     * Receives the collected result when the flow ends, either on a live-check failure or when the
     * finished step matches activityClass.
     */
    private VerifyCallback listener;
    /**
     * Set when the guide screen returns, so the next openGuide call starts the real step instead
     * of reopening the guide; cleared right after that launch.
     */
    private boolean pendingAdvance = false;

    /**
     * handleResult compares the step that just returned against this class; a match delivers the
     * result to the listener instead of advancing. It is kept across recreation through the saved
     * state.
     */
    protected Class<?> activityClass = null;

    private int stepIndex = 0;
    /**
     * Display labels of the queued steps in queue order, sent to each step as the stepsseq extra.
     */
    private String[] stepsSeq = null;
    /**
     * Indexed by each step class's fixed slot in the label table of buildStepNames (11 slots).
     * Each entry holds that step's 1-based position in the queue, or 0 when the class is not
     * queued.
     */
    private int[] stepIndices = null;
    /**
     * Folder of the current ID card capture. It is replaced by a timestamped folder whenever an ID
     * card step launches, and read back when that step's result arrives.
     */
    private String saveDir = SAVE_DIR;
    /**
     * Passed to MpUtils.getResourceId to find the live-check failure toast string.
     */
    private String packageName;

    /**
     * The default order is live detection, face quality, ID card OCR, optional bank card
     * detection, then face and ID card comparison. It reads the static config, so it must run
     * after createConfig. Subclasses may override it to change the steps.
     */
    protected LinkedBlockingQueue<Class<?>> createStepQueue() {
        LinkedBlockingQueue<Class<?>> queue = new LinkedBlockingQueue<Class<?>>();
        queue.offer(MPLiveDetectActivity.class);
        queue.offer(MPFaceQualityDetectActivity.class);
        queue.offer(MPIDCardOCRActivity.class);
        // With debugEnabled the queue holds five steps, and the bank card step moves the
        // comparison step from position 4 to position 5.
        if (config.debugEnabled) {
            queue.offer(MPBankCardDetectActivity.class);
        }
        queue.offer(MPFaceIdCardVerifyActivity.class);

        return queue;
    }

    /**
     * The order matters: the queue needs the config, the labels need the queue, and advance needs
     * both. Calling start() again replaces the shared config and its queue.
     */
    public void start() {
        config = createConfig();
        config.pendingClasses = createStepQueue();
        stepsSeq = buildStepNames(config.pendingClasses);
        advance();
    }

    /**
     * Dispatches on the request code, and each branch copies the step's data into the static
     * result. Codes 261 and 262, used for the video and signature steps, match no branch, so their
     * results are ignored.
     */
    private void handleResult(final int REQUESTCODE, Intent data) {
        // The guide screen has closed. The flag makes the openGuide call inside advance launch the
        // step that the guide announced.
        if (REQUESTCODE == 264) {// 引导界面
            pendingAdvance = true;
            advance();
        } else if (REQUESTCODE == 258) {// 活体检测
            try {
                String resLive = data.getStringExtra("result");
                Log.e(TAG, "---------------------------------resLive:" + resLive);
                // An empty result string ends handling here, with no advance and no callback.
                if (TextUtils.isEmpty(resLive))
                    return;

                JSONObject json = new JSONObject(resLive);
                int result = json.getInt("result");
                String imagepath = json.getString("imagepath");
                // The local int result shadows the static field, so the field is reached through
                // the class name. Each path is the imagepath prefix joined to a file name; for
                // example, prefix /a/ and name 1.jpg give /a/1.jpg. The paths are stored even when
                // detection failed.
                MPAbsPersonVerifyActivity.result.liveImage1Path = imagepath
                        + json.getString("imagelive01");
                MPAbsPersonVerifyActivity.result.liveImage2Path = imagepath
                        + json.getString("imagelive02");
                MPAbsPersonVerifyActivity.result.liveImage3Path = imagepath
                        + json.getString("imagelive03");

                // On success the flow ends here only for the circle and silent live variants; for
                // the plain variant, the next queued step starts.
                if (result == 0) {// success
                    if (activityClass == MPLiveDetectCircleActivity.class || activityClass == MPLiveSilentDetectActivity.class) {
                        listener.onResult(MPAbsPersonVerifyActivity.result);
                    } else {
                        advance();
                    }
                } else {
                    // A failed live check stops the flow and hands the partial result, including
                    // the image paths above, to the listener.
                    Toast.makeText(
                            MPAbsPersonVerifyActivity.this,
                            getResources().getString(
                                    MpUtils.getResourceId(packageName, "string", "mp_personverify_live_fail")), Toast.LENGTH_SHORT).show();
                    listener.onResult(MPAbsPersonVerifyActivity.result);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Malformed JSON shows the same failure toast but neither advances nor calls the
                // listener.
                Toast.makeText(
                        MPAbsPersonVerifyActivity.this,
                        getResources().getString(
                                MpUtils.getResourceId(packageName, "string", "mp_personverify_live_fail")), Toast.LENGTH_SHORT).show();
            }
        } else if (REQUESTCODE == 259) {// 身份证识别
            MPAbsPersonVerifyActivity.result.idCardMessage = data.getStringExtra("cardmsg");
            // parseIdCard writes the name and ID number into config.appKey and config.userId. The
            // bank card detect step later receives these as its name and idCardNum extras.
            parseIdCard(result.idCardMessage);
            // saveDir was set to the timestamped folder when this ID card step launched, and it
            // survives recreation through the saved state, so these paths point into that folder.
            MPAbsPersonVerifyActivity.result.idCardFrontPath = saveDir + "id_card_front.jpg";
            MPAbsPersonVerifyActivity.result.idCardBackPath = saveDir + "id_card_reverse.jpg";

            if (activityClass == MPIdCardGuidOcrActivity.class) {
                listener.onResult(MPAbsPersonVerifyActivity.result);
            } else {
                advance();
            }
        } else if (REQUESTCODE == 263) {// 银行卡识别
            MPAbsPersonVerifyActivity.result.bankCardCutPath = data.getStringExtra("pathBankCardCut");
            MPAbsPersonVerifyActivity.result.bankCardInfo = data.getStringExtra("cardInfo");
            String resMsg = data.getStringExtra("resMsg");
            int code = data.getIntExtra("result", 0);
            Log.d(TAG, "MPAbsPersonVerifyActivity----------REQUESTCODE_BANKCARD------>result:" + code);

            // Both bank card classes use request code 263. Only the verify variant ends the flow
            // here; the detect variant advances to the next step.
            if (activityClass == MPBankCardVerifyAcitivity.class) {
                listener.onResult(MPAbsPersonVerifyActivity.result);
            } else {
                advance();
            }
        } else if (REQUESTCODE == 260) {
            // A missing similarity reads as 0. Only an activityClass of MPLiveDetectCircleActivity
            // delivers the result here; for any other value, nothing further happens after this
            // step.
            MPAbsPersonVerifyActivity.result.similarity = data.getFloatExtra("similarity", 0);
            if (activityClass == MPLiveDetectCircleActivity.class) {
                listener.onResult(MPAbsPersonVerifyActivity.result);
            }
        } else if (REQUESTCODE == 257) {
            // This path is what the comparison step later receives as facePath, so face quality
            // must be queued before it, as the default queue does.
            result.faceQualPath = data.getStringExtra("FaceQualDetectSavePath");
            Log.d(TAG, "==========2==========pathFaceQual:" + result.faceQualPath);
            advance();
        }
    }

    /**
     * Expects an idcard_info object containing front_info. A missing name or id_number becomes an
     * empty string. A missing outer object or bad JSON is printed and leaves config unchanged, and
     * an empty message is skipped.
     */
    private void parseIdCard(String idCardMsg) {
        if (!TextUtils.isEmpty(idCardMsg)) {
            try {
                JSONObject json = new JSONObject(idCardMsg);
                JSONObject idCardJo = json.getJSONObject("idcard_info");
                JSONObject frontJo = idCardJo.getJSONObject("front_info");

                String name = frontJo.has("name") ? frontJo.getString("name") : "";
                String idNumber = frontJo.has("id_number") ? frontJo.getString("id_number") : "";

                config.appKey = name;
                config.userId = idNumber;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps each queued class to its fixed label slot and records its 1-based queue position in
     * stepIndices. It walks config.pendingClasses, the same queue that start() passes in. For the
     * default queue without debug, the labels come from slots 0, 2, 3 and 6, and stepIndices
     * becomes 1, 2, 3 and 4 at those slots, with 0 elsewhere.
     */
    private String[] buildStepNames(LinkedBlockingQueue<Class<?>> queue) {
        String[] names = new String[] { "活体检测", "银行卡识别", "人脸抓拍", "身份证识别", "视频录制", "手写签名", "人证合一", "身份证识别", "活体检测", "银行卡识别", "活体检测" };

        int nameIndex = -1;
        int listSize = queue.size();
        // An empty queue yields null labels and leaves stepIndices unchanged.
        if (listSize == 0) {
            return null;
        }

        String[] stepsSequence = new String[listSize];
        // A class matching no branch is skipped without moving nameIndex, which leaves a null
        // label at the end of the array. A class queued twice keeps its later position in
        // stepIndices.
        stepIndices = new int[names.length];

        // step numbers stored in stepIndices are 1-based
        Iterator<Class<?>> retParam = config.pendingClasses.iterator();
        while (retParam.hasNext()) {
            Class<?> classType = retParam.next();

            if (classType == MPLiveDetectActivity.class) {
                nameIndex++;
                stepsSequence[nameIndex] = names[0];
                stepIndices[0] = nameIndex + 1;
            } else if (classType == MPBankCardDetectActivity.class) {
                nameIndex++;
                stepsSequence[nameIndex] = names[1];
                stepIndices[1] = nameIndex + 1;
            } else if (classType == MPFaceQualityDetectActivity.class) {
                nameIndex++;
                stepsSequence[nameIndex] = names[2];
                stepIndices[2] = nameIndex + 1;
            } else if (classType == MPIDCardOCRActivity.class) {
                nameIndex++;
                stepsSequence[nameIndex] = names[3];
                stepIndices[3] = nameIndex + 1;
            } else if (classType == MPVideoLibActivity.class) {
                nameIndex++;
                stepsSequence[nameIndex] = names[4];
                stepIndices[4] = nameIndex + 1;
            } else if (classType == MPSignatureActivity.class) {
                nameIndex++;
                stepsSequence[nameIndex] = names[5];
                stepIndices[5] = nameIndex + 1;
            } else if (classType == MPFaceIdCardVerifyActivity.class) {
                nameIndex++;
                stepsSequence[nameIndex] = names[6];
                stepIndices[6] = nameIndex + 1;
            } else if (classType == MPIdCardGuidOcrActivity.class) {
                nameIndex++;
                stepsSequence[nameIndex] = names[7];
                stepIndices[7] = nameIndex + 1;
            } else if (classType == MPLiveDetectCircleActivity.class) {
                nameIndex++;
                stepsSequence[nameIndex] = names[8];
                stepIndices[8] = nameIndex + 1;
            } else if (classType == MPBankCardVerifyAcitivity.class) {
                nameIndex++;
                stepsSequence[nameIndex] = names[9];
                stepIndices[9] = nameIndex + 1;
            } else if (classType == MPLiveSilentDetectActivity.class) {
                nameIndex++;
                stepsSequence[nameIndex] = names[10];
                stepIndices[10] = nameIndex + 1;
            }
        }

        return stepsSequence;
    }

    /**
     * TYPE_ACK starts the next step at once and TYPE_DATA shows the guide screen first; any other
     * retryCount launches nothing.
     */
    private void advance() {
        stepIndex++;
        if (config.retryCount == VerifyConfig.TYPE_ACK) {
            advanceDirect();
        } else if (config.retryCount == VerifyConfig.TYPE_DATA) {
            openGuide();
        }
    }

    private void advanceDirect() {
        launchStep();
    }

    /**
     * Runs twice per step. First it opens the guide (request 264), naming the queue head without
     * removing it. When the guide returns, handleResult sets pendingAdvance, and this call polls
     * and starts the step. element() throws NoSuchElementException on an empty queue, so a step
     * must still be queued here.
     */
    private void openGuide() {
        if (pendingAdvance) {
            launchStep();
            pendingAdvance = false;
        } else {
            Intent guideIntent = new Intent(MPAbsPersonVerifyActivity.this, config.targetClass);
            guideIntent.putExtra("className", config.pendingClasses.element().getSimpleName());
            startActivityForResult(guideIntent, 264);
        }
    }

    /**
     * Removes the queue head and starts it for a result with extras specific to its class. A null
     * or empty queue returns without starting anything. A class outside these branches is started
     * with request code 0, which handleResult ignores.
     */
    private void launchStep() {
        if (config.pendingClasses == null)
            return;

        Class<?> classType = config.pendingClasses.poll();
        if (classType == null)
            return;

        int retCode = 0;
        Intent intent = new Intent(MPAbsPersonVerifyActivity.this, classType);
        if (classType == MPLiveDetectActivity.class) {
            intent.putExtra("actiontimeout", config.timeout);
            intent.putExtra("actioncount", config.maxRetry);
            intent.putExtra("saveflag", config.sequenceNo);

            // The yyMMddHHmmss stamp names a folder under config.sessionId for each launch, so
            // live checks started in different seconds never share a folder.
            SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmmss");
            String stamp = df.format(new Date());
            intent.putExtra("savepath", config.sessionId + File.separator + "livedetect" + stamp + File.separator);

            intent.putExtra("maxframes", config.bufferSize);
            intent.putExtra("actionsequeue", config.pixelBuffer);
            intent.putExtra("currentstep", stepIndices[0]);
            intent.putExtra("stepsseq", stepsSeq);

            // All three live variants use request code 258, so handleResult tells them apart only
            // through activityClass.
            retCode = 258;
        } else if (classType == MPBankCardDetectActivity.class) {
            intent.putExtra("savePath", SAVE_DIR);
            intent.putExtra("name", config.appKey);
            intent.putExtra("idCardNum", config.userId);
            intent.putExtra("phone", config.serverUrl);
            intent.putExtra("currentstep", stepIndices[1]);
            intent.putExtra("stepsseq", stepsSeq);

            retCode = 263;
        } else if (classType == MPFaceQualityDetectActivity.class) {
            intent.putExtra("savePath", SAVE_DIR + "FaceQual.jpg");
            retCode = 257;
            intent.putExtra("currentstep", stepIndices[2]);
            intent.putExtra("stepsseq", stepsSeq);
        } else if (classType == MPIDCardOCRActivity.class) {
            intent.putExtra("saveflag", 1);
            SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmmss");
            String stamp = df.format(new Date());
            // The timestamped folder is kept in saveDir so that the ID card result branch can
            // build the front and back image paths inside it.
            saveDir = SAVE_DIR + "idcard" + stamp + File.separator;
            intent.putExtra("savepath", saveDir);
            intent.putExtra("currentstep", stepIndices[3]);
            intent.putExtra("stepsseq", stepsSeq);
            retCode = 259;
        } else if (classType == MPVideoLibActivity.class) {
            retCode = 261;
            intent.putExtra("videopath", SAVE_DIR);
            intent.putExtra("currentstep", stepIndices[4]);
            intent.putExtra("stepsseq", stepsSeq);
        } else if (classType == MPSignatureActivity.class) {
            retCode = 262;
            intent.putExtra("savePath", SAVE_DIR + "signature.jpg");
            intent.putExtra("currentstep", stepIndices[5]);
            intent.putExtra("stepsseq", stepsSeq);
        } else if (classType == MPFaceIdCardVerifyActivity.class) {
            // The facePath and IdcardPath extras come from the face quality and ID card results,
            // so both of those steps must have returned before this one starts.
            retCode = 260;
            Log.d(TAG, "==========1==========mPersonVerifyResult:" + result);
            Log.d(TAG, "==========1==========pathFaceQual:" + result.faceQualPath);
            Log.d(TAG, "==========1==========pathIdCardFront:" + result.idCardFrontPath);
            intent.putExtra("facePath", result.faceQualPath);
            intent.putExtra("IdcardPath", result.idCardFrontPath);
            intent.putExtra("currentstep", stepIndices[6]);
            intent.putExtra("stepsseq", stepsSeq);
        } else if (classType == MPIdCardGuidOcrActivity.class) {
            intent.putExtra("saveflag", 1);
            SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmmss");
            String stamp = df.format(new Date());
            saveDir = SAVE_DIR + "idcard" + stamp + File.separator;
            intent.putExtra("savepath", saveDir);
            intent.putExtra("currentstep", stepIndices[7]);
            intent.putExtra("stepsseq", stepsSeq);
            retCode = 259;
        } else if (classType == MPLiveDetectCircleActivity.class) {
            intent.putExtra("actiontimeout", config.timeout);
            intent.putExtra("actioncount", config.maxRetry);
            intent.putExtra("saveflag", config.sequenceNo);

            SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmmss");
            String stamp = df.format(new Date());
            intent.putExtra("savepath", config.sessionId + File.separator + "livedetect" + stamp + File.separator);

            intent.putExtra("maxframes", config.bufferSize);
            intent.putExtra("actionsequeue", config.pixelBuffer);
            intent.putExtra("currentstep", stepIndices[8]);
            intent.putExtra("stepsseq", stepsSeq);

            retCode = 258;
        } else if (classType == MPBankCardVerifyAcitivity.class) {
            intent.putExtra("savePath", SAVE_DIR);
            intent.putExtra("currentstep", stepIndices[9]);
            intent.putExtra("stepsseq", stepsSeq);
            retCode = 263;
        } else if (classType == MPLiveSilentDetectActivity.class) {
            intent.putExtra("saveflag", 1);
            intent.putExtra("maximagesize", 153600);
            intent.putExtra("remotesilent", false);

            intent.putExtra("currentstep", stepIndices[10]);
            intent.putExtra("savepath", Environment.getExternalStorageDirectory().getPath() + "/Landevio/APP/livefaceDetect/");
            intent.putExtra("voiceflag",false);
            retCode = 258;
        }

        // Whatever the code, handleResult sees the outcome only if the step returns RESULT_OK.
        startActivityForResult(intent, retCode);
    }

    @Override
    protected void onActivityResult(int REQUESTCODE, int RESULTCODE, Intent data) {
        super.onActivityResult(REQUESTCODE, RESULTCODE, data);

        // RESULT_OK passes the data to handleResult, and a canceled step finishes this activity
        // and the whole flow. Any other result code is ignored, and the flow stalls.
        switch (RESULTCODE) {
        case Activity.RESULT_OK:
            handleResult(REQUESTCODE, data);
            break;
        case Activity.RESULT_CANCELED:
            finish();
            break;
        default:
            break;
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only per-instance state is saved; the static config and result last only as long as the
        // process does.
        outState.putIntArray("stepIndices", stepIndices);
        outState.putStringArray("stepsSeq", stepsSeq);
        outState.putString("saveDir", saveDir);
        outState.putBoolean("pendingAdvance", pendingAdvance);
        outState.putSerializable("activityClass", activityClass);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring step numbering, labels, the ID card folder, the guide flag and activityClass
        // lets a recreated instance handle the result of the step that was running.
        if (savedInstanceState != null) {
            stepIndices = savedInstanceState.getIntArray("stepIndices");
            stepsSeq = savedInstanceState.getStringArray("stepsSeq");
            saveDir = savedInstanceState.getString("saveDir", SAVE_DIR);
            pendingAdvance = savedInstanceState.getBoolean("pendingAdvance", false);
            activityClass = (Class<?>) savedInstanceState.getSerializable("activityClass");
        }
        packageName = getApplicationContext().getPackageName();
        listener = createListener();

        if (listener == null) {
            Logger.error(TAG, "onCreate------>IPersonVerifyListener is null");
        }

        // A fresh launch always gets a new result. A recreated instance keeps the result already
        // collected while the process survived, and starts empty only if the static was lost.
        if (savedInstanceState == null || result == null) {
            result = new PersonVerifyResult();
        }
        Logger.error(TAG, "onCreate------>mPersonVerifyResult:" + result);
    }
}
