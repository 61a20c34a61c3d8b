/*
 * Plain holder of public, mutable settings for a verify request: timing and retry limits, buffer
 * size, target classes, server and identity strings, and two shared packet type codes.
 */
package com.landevio.sdk.ext.personverify;

import java.util.concurrent.LinkedBlockingQueue;

public class VerifyConfig {
	
	public int timeout;
	
	public int maxRetry;        
	
	public int retryCount;    
	
	public int bufferSize;    
	
	public Class<?> targetClass; 
	
	public LinkedBlockingQueue<Class<?>> pendingClasses; 
	
	public boolean debugEnabled;   
	
	public String serverUrl;       
	
	public String appKey;         
	
	public String userId;          
	
	public String sessionId;      
	
	public static int TYPE_ACK = 0x0101;   
	
	public static int TYPE_DATA = 0x0102;
       
	public int[] pixelBuffer;     
	
	public int sequenceNo;         
}
