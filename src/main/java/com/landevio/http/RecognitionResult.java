/*
 * Holds the raw response text, or a substituted network-error body.
 */
package com.landevio.http;

/**
 * RecognitionResult类，包含对于图象识别请求的结果
 */
public class RecognitionResult
{
    public String responseBody;
}
