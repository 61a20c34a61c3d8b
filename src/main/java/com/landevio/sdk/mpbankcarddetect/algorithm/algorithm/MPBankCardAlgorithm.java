/*
 * Wraps the native bank-card number recognizer behind AbsAlgorithm. The static block loads OpenCV
 * and the recognition library when the class is first used. initAlgorithmEngine loads the model
 * and stores its handle; recognize passes that handle to Recognition, and releaseAlgorithmEngine
 * hands it to UintModel and then zeroes it. recognize turns the native return value into a result
 * that holds only a code and, on success, the card number.
 */
package com.landevio.sdk.mpbankcarddetect.algorithm.algorithm;

import android.content.Context;
import com.landevio.sdk.mpbankcarddetect.BankCardDetectResult;
import com.landevio.sdk.mpbasecore.algorithm.AbsAlgorithm;

public class MPBankCardAlgorithm extends AbsAlgorithm{
	private String modelPath;
	/**
	 * Kept as a one-element array because UintModel takes the handle as a long[].
	 */
	private long[] engineHandle = new long[1];
	private static native long LoadModel(String modelPath);
	private static native int UintModel(String modelPath,long[] engineHandle);
	
	private static native int Recognition(long EngineHandle, byte[] in_pImage, int in_pImageWidth,
					int in_pImageHeight, int in_pImageChannel, int in_ROIX, int in_ROIY,
					int in_ROIwidth, int in_ROIheight,int ROIROT,int space,byte[] out_pLabel,double[] out_score,String modelPath);		
	@Override
	protected int authorityAlgorithm(String lisencePath, Context context) {
		return 0;
	}

	@Override
	protected long initAlgorithmEngine(String modelPath) {
		this.modelPath = modelPath;
		this.engineHandle[0] = LoadModel(modelPath);
		return this.engineHandle[0];
	}

	@Override
	protected void releaseAlgorithmEngine(long engineHandle) {
		// The handle argument is not used; UintModel receives the stored array instead.
		UintModel(modelPath, this.engineHandle);
		this.engineHandle[0] = 0;
	}
	
	public BankCardDetectResult recognize(byte[] in_pImage, int in_pImageWidth,int in_pImageHeight, int in_pImageChannel,
				int in_ROIX, int in_ROIY,int in_ROIwidth, int in_ROIheight,int ROIROT,int space,byte[] out_pLabel,double[] out_score ,String modelPath){
		int retValue = Recognition(engineHandle[0],in_pImage,in_pImageWidth,in_pImageHeight,in_pImageChannel,
									in_ROIX,in_ROIY,in_ROIwidth,in_ROIheight,ROIROT,space,out_pLabel,out_score,modelPath);
		BankCardDetectResult result = new BankCardDetectResult();
		// A return of zero or less means failure: code -1 with every field null.
		if(retValue<=0){
			 result.code=-1;
	         result.cardNumber=null;
	         result.bankName=null;
	         result.cardName=null;
	         result.cardType=null;
	         result.validDate=null;
	         result.holderName=null;
		}else{
		     result.code=0;
			 // keep only the digits of the first 21 label characters
			 String str=new String(out_pLabel);
			 // Example: a label "6222 0212 3456 7890 123" is cut to "6222 0212 3456 7890 1" and
			 // becomes "62220212345678901".
			 str=str.substring(0,21);		
			 result.cardNumber = str.replaceAll("\\D","");
	         result.bankName=null;
	         result.cardName=null;
	         result.cardType=null;
	         result.validDate=null;
	         result.holderName=null;
		}	
        return result;
	}

	static{
		// Runs once at class load, before any native method here can be called; if a library is
		// missing, loading the class fails.
		System.loadLibrary("opencv_java");
		System.loadLibrary("Bank_Card_Number_Recognition");
	}
}
