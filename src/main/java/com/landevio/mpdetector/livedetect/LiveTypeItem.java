/*
 * Plain data holder pairing a drawable resource id with the display name of one detection-type
 * card.
 */
package com.landevio.mpdetector.livedetect;


public class LiveTypeItem {

	public int imageResId; 
	public String name;
	
}
