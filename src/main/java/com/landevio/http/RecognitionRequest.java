/*
 * Carries the form parameters and local image file paths for one RecognitionClient call.
 */
package com.landevio.http;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * RecognitionRequest类中包含了用于识别的请求参数
 */
public class RecognitionRequest
{
    public HashMap<String, String> params;
    public String imagePath;
    public String extraImagePath;
    public ArrayList<String> imagePaths;
    public ArrayList<String> extraImagePaths;
}
