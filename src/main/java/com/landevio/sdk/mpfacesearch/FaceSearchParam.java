/*
 * Holds one face search request. The engine's flag decides which fields are read: a bitmap or raw
 * image for feature extraction, two features for comparison, two bitmaps for image comparison, or
 * a probe feature with a feature database for 1:N search.
 */
package com.landevio.sdk.mpfacesearch;

import android.graphics.Bitmap;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmRequest;

public class FaceSearchParam extends AlgorithmRequest {

    public String imageUrl;
    
    public String imagePath;
    
    public Bitmap bitmap;
	
    public byte[] rawImage;
    
    public int rawWidth;

	public int rawHeight;
    
    public int pixelFormat;

	public byte[] feature1;

	public byte[] feature2;

	public Bitmap bitmap1;

	public Bitmap bitmap2;
	
	public int topN;

	public byte[] probeFeature;

	public byte[][] dbFeatures;
	
	public int dbCount;

	public int[] dbIds;

    public int minFaceSize;
    
    /**
     * A rectangle that is null or all zeros makes extraction run face detection first, for formats
     * other than YUV420.
     */
    public int[] rect;

    public String deviceId;

    public String appKey;
    
    public String userId;
    
    public String sessionId;
    
    public String faceId;

    public String faceName;
    
    public String sourceTag;
    
	public String tagA;

	public String tagB;

	public String tagC;

	public String timestamp;

	public String remark;

	public int maxResults = 1;
}
