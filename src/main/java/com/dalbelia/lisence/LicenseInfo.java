/*
 * Plain holder for a license's raw text, message and parallel type, key and code arrays.
 */
package com.dalbelia.lisence;

public class LicenseInfo {
	public String raw;
	public String message = "";
	public String[] types;
	public String[] keys;
	public String[] codes;

}
