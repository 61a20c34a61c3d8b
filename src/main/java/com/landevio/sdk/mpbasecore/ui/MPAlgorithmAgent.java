package com.landevio.sdk.mpbasecore.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmFactory;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmHandler;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpbasecore.algorithm.IMPAlgorithm;
import com.landevio.sdk.mpbasecore.algorithm.ImageParams;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpbasecore.util.MpUtils;

import java.io.File;

/**
 * 算法代理
 */
public class MPAlgorithmAgent implements IMPAlgorithm {

    private Context context;
    private IMPAlgorithm algorithm;
    private int algType;

    public MPAlgorithmAgent(Context context, int algType) {
        this.context = context;
        // The SDK directory has to be set up before checkLicense and prepareModel build paths from
        // it.
        MpUtils.initSdkDir(context);
        this.algType = algType;
        algorithm = AlgorithmFactory.getInstance().createAlgorithm(algType);
        checkLicense();
        // Runs after checkLicense, which may have cleared the copied flag and so forced a fresh
        // copy here.
        prepareModel();
    }

    private void prepareModel() {
        if (!TextUtils.isEmpty(getAlgDirName(getAlgType()))) {
            boolean upgrade = needsUpgrade(getAlgType());
            Logger.info("asset","upgrade="+upgrade+",type="+algType);
            // Copies again if the model folder is missing, the copied flag is false, or the app
            // version is newer than the one last recorded.
            if (!new File(MpUtils.getSdkDir() + File.separator + getAlgDirName(getAlgType()) + "model").exists()
                    || !MpUtils.getBoolean(context, getCopiedModelKey(getAlgType()))
                    || upgrade) {
                // The flag and version are saved only when the copy succeeds, so a failed copy is
                // retried on the next construction.
                if (MpUtils.copyAssetsToSdkDir(context, getAlgModelKey(getAlgType()), getAlgDirName(getAlgType()) + "model")) {
                    MpUtils.saveBoolean(context, getCopiedModelKey(getAlgType()), true);
                    recordVersion(getAlgType());
                }
            }
        }
    }

    /**
     * Unknown types get an empty key; type 3 has a model key but no copied-flag key.
     */
    private String getAlgModelKey(int algType) {
        String key = "";
        switch (algType) {

            case 5:
                key = "model_id_card_qua";
                break;

            case 3:
                key = "model_face_search";
                break;
            case 2:
                key = "model_face_qua";
                break;
            case 1:
                key = "model_live_detect";
                break;
            case 6:
                key = "model_id_card_ocr";
                break;
            case 4:
                key = "model_bank_card_detect";
                break;
            case 11:
                key = "model_doc_qual";
                break;
            case 12:
                key = "model_multi_face_detect";
                break;
            case 13:
                key = "model_business_card_detect";
                break;
            default:
                Logger.warn("MPAlgorithmAgent", "getAlgModelCopiedKey->unkown alg type:" + algType);
                break;
        }

        return key;
    }

    /**
     * An empty result means prepareModel skips copying altogether.
     */
    private String getAlgDirName(int algType) {
        String dir = "";
        switch (algType) {
            case 5:
                dir = "IDCardQualDetect/";
                break;

            case 3:
                dir = "FaceSearch/";
                break;
            case 2:
                dir = "FaceQualDetect/";
                break;
            case 1:
                dir = "LiveDetect/";
                break;
            case 6:
                dir = "IDCardOCR/";
                break;
            case 4:
                dir = "BankcardDetect/";
                break;
            case 11:
                dir = "DocQual/";
                break;
            case 12:
                dir = "MultiFaceDetect/";
                break;
            case 13:
                dir = "BusinessCardOCR/";
                break;
            default:
                Logger.warn("MPAlgorithmAgent", "getAlgDirNameUnderSDK->unkown alg type:" + algType);
                break;
        }

        return dir;
    }

    private void checkLicense() {
        File licence = new File(MpUtils.getSdkDir() + "license.lic");
        if (!licence.exists()) {
            // A missing license also resets the model copied flag, so the model is copied again.
            MpUtils.saveBoolean(context, getCopiedModelKey(getAlgType()), false);
        }
        // The license is copied from assets on every construction.
        MpUtils.copyAssetsToSdkDir(context, "mp_license", null);
    }

    /**
     * Type 3 has no entry here, so its key is empty and its flag is never found.
     */
    private String getCopiedModelKey(int algType) {
        String key = "";
        switch (algType) {
            case 5:
                key = "model_copied_id_card_qua";
                break;

            case 1:
                key = "model_copied_live_detect";
                break;

            case 2:
                key = "model_copied_face_qua";
                break;

            case 6:
                key = "model_copied_id_card_ocr";
                break;

            case 4:
                key = "model_copied_bank_card_detect";
                break;

            case 11:
                key = "model_copied_doc_qual";
                break;

            case 12:
                key = "model_copied_multi_face_detect";
                break;

            case 13:
                key = "model_copied_business_card_ocr";
                break;

            default:
                Logger.warn("MPAlgorithmAgent", "getAlgModelCopiedKey->unkown alg type:" + algType);
                break;
        }

        return key;
    }

    private boolean needsUpgrade(int algType) {
        // The prefix means key is never empty, so the isEmpty check below always passes.
        String key = "version_" + getCopiedModelKey(algType);

        return !TextUtils.isEmpty(key)&&
                MpUtils.getInt(context, key)<getAppVersionCode(context);

    }

    public int getAlgType(){
        return this.algType;
    }
    public void recordVersion(int algType){
        String key="version_"+getCopiedModelKey(algType);
        if (!TextUtils.isEmpty(key)){
            MpUtils.saveInt(context,key,getAppVersionCode(context));
        }
    }

    public static int getAppVersionCode(Context context) {
        return getVersionCode(context, context.getPackageName());
    }

    public static int getVersionCode(Context context, String packageName) {
        PackageInfo packageInfo = null;
        // Returns -1 if the package is not found.
        int versionCode = -1;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo != null)
                versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    @Override
    public AlgorithmResult executeAlgorithm(ImageParams params) {
        return algorithm == null ? null : algorithm.executeAlgorithm(params);
    }

    @Override
    public int initAlgorithm(AlgorithmHandler handler) {
        // -5 means no algorithm was created for this type; the same code comes back from
        // releaseAlgorithm.
        return algorithm == null ? -5 : algorithm.initAlgorithm(handler);
    }

    @Override
    public int releaseAlgorithm() {
        return algorithm == null ? -5 : algorithm.releaseAlgorithm();

    }
}
