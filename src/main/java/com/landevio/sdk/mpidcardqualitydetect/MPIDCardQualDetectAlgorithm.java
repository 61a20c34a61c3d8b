/*
 * Binds Java to the native ID card quality library. Loading the class loads the libraries, and the
 * static native methods are the entry points. Settings from the setters live in static fields
 * shared by every instance. The AbsAlgorithm hooks read them to build the native handle
 * (deep-learning or flag-driven) and later to free it. Each detect method returns null unless
 * canAlgorithmWorked allows it. Otherwise it packs image size, format and region into an int array
 * and passes it, with the inherited mHandle, to one native check. That check fills img_res and
 * score and returns the card image bytes.
 */
package com.landevio.sdk.mpidcardqualitydetect;

import android.content.Context;

import com.landevio.sdk.mpbasecore.algorithm.AbsAlgorithm;

public class MPIDCardQualDetectAlgorithm extends AbsAlgorithm {
	
	static {
		// The static block runs at class load, so both libraries are present before any native
		// method below is first called.
		System.loadLibrary("opencv_java3");
		System.loadLibrary("wms_idcard_quality");
	}
		
	private static native int nativeAuthority(String licfile, Context context);
	private static native long nativeCardInitConf(String modelpath, int mode, int[] enable);
	private static native long nativeCardInitDLConf(String modelpath, int mode);
	private static native byte[] nativeIDCardQuality(long handleptr,
					String picfile, byte[] data, int[] params, int direction,
					int[] imgres, int[] score);
	private static native byte[] nativeIDCardQualityborderloose(long handleptr,
                    String picfile, byte[] data, int[] params, int direction,
                    int[] imgres, int[] score);
    private static native byte[] nativeIDCardQualityDLborderloose(long handleptr,
            String picfile, byte[] data, int[] params, int direction,
            int[] imgres, int[] score);
    private static native void nativeIDCardFree(long handleptr);
    private static native void nativeIDCardDLFree(long handleptr);
    
    /**
     * These fields are static, so every instance shares them. The defaults match
     * IDCardQualityConfig's defaults.
     */
    private static int[] enableFlags = {1,1,1,0,0,1};
    private static int mode = 1;
    private static boolean useDeepLearning = false;
    
    public void setMode(int value){
    	mode  = value;
    }
    public void setEnableFlags(int integrityFlag, int illuminationFlag,
                               int distinctFlag, int resolutionFlag, int geometricoffset, int copyCheckFlag) {
    	enableFlags[0] = integrityFlag;
    	enableFlags[1] = illuminationFlag;
    	enableFlags[2] = distinctFlag;
    	enableFlags[3] = resolutionFlag;
    	enableFlags[4] = geometricoffset;
    	enableFlags[5] = copyCheckFlag;
    }
    
    /**
     * Writes the static flag shared by all instances. It decides which native init and free
     * functions the hooks below call.
     */
    public void setUseDeepLearning(boolean useDeepLearning) {
        this.useDeepLearning = useDeepLearning;
    }

	public byte[] detectQuality(String savedir, byte[] imgdata, int length,
			int imgFormat, int direction, int imgwidth, int imgheight, int color_space,
                                int w, int h, int x, int y, int[] img_res, int[] score) {

        if (!canAlgorithmWorked()) {
            return null;
        }
		// Packs eight ints: image width, height, format and colour space, then four region values.
		// The first two region values (left and top from evaluate) become 0 only when below -1.
		// The last two (right and bottom) are capped at the image width and height, so a right
		// edge of 1500 on a 1280-wide image becomes 1280.
		int[] param = {imgwidth, imgheight, imgFormat, color_space,
                w < -1 ? 0 : w, h < -1 ? 0 : h, x <= imgwidth ? x : imgwidth, y <= imgheight ? y : imgheight};
    	byte[] data = nativeIDCardQuality(mHandle, savedir, imgdata, param, direction, img_res, score);   
    	
    	return data;
    }
    
    public byte[] detectQualityBorderloose(String savedir, byte[] imgdata, int length,
            int imgFormat, int direction, int imgwidth, int imgheight, int color_space,
                                           int w, int h, int x, int y, int[] img_res, int[] score){
        if (!canAlgorithmWorked()) {
            return null;
        }

        int[] param = {imgwidth, imgheight, imgFormat, color_space,
                w < -1 ? 0 : w, h < -1 ? 0 : h, x <= imgwidth ? x : imgwidth, y <= imgheight ? y : imgheight};
        byte[] data = nativeIDCardQualityborderloose(mHandle, savedir, imgdata, param, direction, img_res, score);
        return data;    
    }
    
    public byte[] detectDLQualityBorderloose(String savedir, byte[] imgdata, int length,
            int imgFormat, int direction, int imgwidth, int imgheight, int color_space,
                                             int w, int h, int x, int y, int[] img_res, int[] score){
        if (!canAlgorithmWorked()) {
            return null;
        }

        int[] param = {imgwidth, imgheight, imgFormat, color_space,
                w < -1 ? 0 : w, h < -1 ? 0 : h, x <= imgwidth ? x : imgwidth, y <= imgheight ? y : imgheight};
        byte[] data = nativeIDCardQualityDLborderloose(mHandle, savedir, imgdata, param, direction, img_res, score);
        return data;    
    }
    
    @Override
    protected int authorityAlgorithm(String filePath, Context context) {
        return nativeAuthority(filePath, context);
    }

    @Override
    protected long initAlgorithmEngine(String modelPath) {
        // The deep-learning init takes only the model path and mode. The other init also receives
        // the six enable flags.
        if (useDeepLearning) {
            return nativeCardInitDLConf(modelPath, mode);
        } else {
            return nativeCardInitConf(modelPath, mode, enableFlags);
        }
        
    }

    @Override
    protected void releaseAlgorithmEngine(long handle) {
        // The free function is chosen by the flag's value at release time, not at init. The flag
        // must therefore still hold the value it had when this handle was built.
        if (useDeepLearning) {
            nativeIDCardDLFree(handle);
        } else {
            nativeIDCardFree(handle);
        }
    }
}
