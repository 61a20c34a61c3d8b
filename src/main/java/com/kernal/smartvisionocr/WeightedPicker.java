/*
 * Picks a random index from 0 to 5 with chances set by six public static weights, which add up to
 * 1.0 and can be changed globally for every picker.
 */
package com.kernal.smartvisionocr;

public class WeightedPicker {
	public static double firstWeight = 0.5;
	public static double secondWeight = 0.2;
	public static double thirdWeight = 0.15;
	public static double fourthWeight = 0.06;
	public static double fifthWeight = 0.04;
	public static double sixthWeight = 0.05;

	/**
	 * Draws a value in [0, 1) and tests ranges whose upper bounds are running sums of the weights,
	 * in order. The first matching test wins, so a shared boundary goes to the lower index.
	 * Example: 0.6 exceeds 0.5 but not 0.7, giving 1. If no range matches, -1 is returned.
	 */
	public int pickIndex() {
		double rndValue = Math.random();
		if (rndValue >= 0 && rndValue <= firstWeight) {
			return 0;
		} else if (rndValue >= firstWeight / 100 
        		&& rndValue <= firstWeight + secondWeight) {
			return 1;
		} else if (rndValue >= firstWeight + secondWeight 
        		&& rndValue <= firstWeight + secondWeight + thirdWeight) {
			return 2;
		} else if (rndValue >= firstWeight + secondWeight + thirdWeight 
        		&& rndValue <= firstWeight + secondWeight + thirdWeight + fourthWeight) {
			return 3;
		} else if (rndValue >= firstWeight + secondWeight + thirdWeight + fourthWeight 
        		&& rndValue <= firstWeight + secondWeight + thirdWeight + fourthWeight + fifthWeight) {
			return 4;
		} else if (rndValue >= firstWeight + secondWeight + thirdWeight + fourthWeight + fifthWeight 
        		&& rndValue <= firstWeight + secondWeight + thirdWeight + fourthWeight + fifthWeight
        		+ sixthWeight) {
			return 5;
		} else
			return -1;
	}
}
