package com.landevio.mpvideoqualitycheck;

import android.content.Context;
import android.widget.Toast;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmHandler;
import com.landevio.sdk.mpbasecore.ui.MPAlgorithmAgent;
import com.landevio.sdk.mpfacequalitydetect.MPFaceQualDetectParam;
import com.landevio.sdk.mpfacequalitydetect.MPFaceQualDetectResult;

/**
 * Wraps one face-quality agent; initAlgorithm must succeed before detectFace or detectFaceWithMode
 * is called, and releaseAlgorithm ends its use.
 */
public class FaceQualityChecker {

	private MPAlgorithmAgent agent;
	/**
	 * The callback holds this checker so the agent can pull the context and default parameters
	 * when it initialises.
	 */
	private AlgorithmHandler callback = new FaceQualityCallback(this);
	Context context;

	/**
	 * 构造函数，构造FaceQualityChecker
	 * @param ctx Context实例
	 */
	public FaceQualityChecker(Context ctx) {
		context = ctx;
		// 2表示构造面部质量检测的agent
		agent = new MPAlgorithmAgent(ctx, 2);
	}

	/**
	 * 初始化人脸质量检测引擎
	 * @return 初始化结果，小于0表示失败
	 */
	public int initAlgorithm()
	{
		// A negative status only shows a toast; the caller must check the returned value itself.
		int status = agent.initAlgorithm(callback);
		if (status < 0) {
			Toast.makeText(context, "Algorithm init fail!", Toast.LENGTH_SHORT).show();
		}
		return status;
	}

	/**
	 * 进行人脸质量检测
	 * @param imageData 图像数据
	 * @param imageWidth 图像宽度
	 * @param imageHeight 图像高度
	 * @return MPFaceQualDetectResult质量检测结果
	 */
	public MPFaceQualDetectResult detectFace(byte[] imageData, int imageWidth, int imageHeight)
	{
		MPFaceQualDetectParam param = new MPFaceQualDetectParam();
		param.imageData = imageData;
		// Width and height go into left and top, while width and height carry fixed values, 2 and
		// 0 here; keep this layout as the agent reads it.
		param.left = imageWidth;
		param.top = imageHeight;
		param.width = 2;
		param.height = 0;
		return (MPFaceQualDetectResult)agent.executeAlgorithm(param);
	}
	
	/**
	 * 进行人脸质量检测
	 * @param imageData 图像数据
	 * @param imageWidth 图像宽度
	 * @param imageHeight 图像高度
	 * @return MPFaceQualDetectResult质量检测结果
	 */
	public MPFaceQualDetectResult detectFaceWithMode(byte[] imageData, int imageWidth, int imageHeight,int imageworthinessType)
	{
		MPFaceQualDetectParam param = new MPFaceQualDetectParam();
		param.imageData = imageData;
		param.left = imageWidth;
		param.top = imageHeight;
		// Here width is 5, and height picks the detection mode: 1 for type 1, 3 for any other
		// value.
		param.width = 5;
		switch (imageworthinessType) {
		case 1:
			param.height = 1;//为1时，使用首证检测算法
			break;

		default:
			param.height = 3;//其他值时，使用非首证检测算法
			break;
		}
		return (MPFaceQualDetectResult)agent.executeAlgorithm(param);
	}
	
	/**
	 * 释放引擎
	 */
	public void releaseAlgorithm()
	{
		if (agent != null)
			agent.releaseAlgorithm();
	}
	
	/**
	 * Fills indices 0 to 49, so the array must hold at least 50 floats or an
	 * ArrayIndexOutOfBoundsException is thrown.
	 */
	public void fillDefaultParams(float[] params)
	{
		//标准定义参数均为默认参数为前25个
		
		//***************************首证参数部分*********************************//
		//底层检测算法参数
		params[0] = 1.0f;// 人脸检测器的个数
		params[1] = 1.0f;// 关键点的个数
		
		//可见光参数
		params[2] = 1.0f;// 检测到的人脸个数
		params[3] = 0.0f;// 最大 Blur 值（-1 表示不检测）
		params[4] = 0.0f;// 最小 OcclusionRatio 值（-1 表示不检测）
		params[5] = 1.0f;// OutlierRatio 值（-1 表示不检测）
		params[6] = 0.0f;// 最大 HeadPoseOffset 值（-1 表示不检测）
		params[7] = 1.0f;// 最大 EyePoseOffset 值（-1 表示不检测）
		params[8] = 0.0f;// 最大 PoseAmplitude 值（-1 表示不检测）
		params[9] = 0.0f;// 最大 RotateAmplitude 值（-1 表示不检测）
		params[10] = 0.0f;//失败原因标记(包括漏图检测与重复图检测)
		params[11] = 0.0f;//最大模型匹配(-1 表示不检测）
		params[12] = 0.0f;//最小模型匹配(-1 表示不检测）
		params[13] = 1.1f;//漏图比例阈值
		params[14] = 3.0f;//等间隔取样帧个数
		params[15] = 60.0f;//每帧跳取的帧数
		params[16] = 0.0f;// EnvBlur方法选择(0--用模板匹配,1--用DFT)
		params[17] = 1.0f;// MAX_HEAD_YAW_COEF

		//光敏参数
		params[18] = 1.2f;// 照片固有阈值
		params[19] = 3.0f;// 最小连续帧数
		params[20] = 24.0f;// 最小照片数
		params[21] = 18.0f;// 补拍照片数
		params[22] = 0.0f;// 不用
		params[23] = 0.0f;// 不用
				
		//毛玻璃参数
		params[24] = 1.2f;// 照片固有阈值
		params[25] = 3.0f;// 最小连续帧数
		params[26] = 24.0f;// 最小照片数
		params[27] = 18.0f;// 补拍照片数
		params[28] = 0.0f;// 不用
		params[29] = 0.0f;// 不用
				
		//人脸检测部分
		params[30] = 1.2f;// 照片固有阈值
		params[31] = 3.0f;// 最小连续帧数
		params[32] = 30.0f;// 最小照片数
		params[33] = 18.0f;// 补拍照片数
		params[34] = 0.0f;// 不用
		params[35] = 0.0f;// 不用
		
		// This block repeats the photo threshold, frame and photo counts of the blocks above, with
		// 24 as its minimum photo count.
		params[36] = 1.2f;// 照片固有阈值
		params[37] = 3.0f;// 最小连续帧数
		params[38] = 24.0f;// 最小照片数
		params[39] = 18.0f;// 补拍照片数
		params[40] = 0.0f;// 不用
		params[41] = 0.0f;// 不用
		
		//抖动参数
		params[42] = 20.0f;//相邻帧位移最小阈值
		params[43] = 0.2f;//相邻帧位移最大值阈值
		params[44] = 20.0f;//遮挡阈值
		params[45] = 40.0f;//人脸区域面积（像素）
		params[46] = 220.0f;//背景光整体像素值
		params[47] = 0.5f;//人脸边界不清晰像素比
		params[48] = 40.0f;//边界不清晰边长（像素）

		params[49] = 1.0f;//是否缓存首证算法accountNum
	}

}
