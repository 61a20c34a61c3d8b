/*
 * Base type for payment requests, downcast by each back end's pay.
 */
package com.landevio.sdk.mppay;

public class MPPayParam {

	public int operation;
	
	public MPPayParam(){		
	}
	

}
