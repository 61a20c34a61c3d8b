package com.dalbelia.jfromex;

/**
 * Stand-in for the version call of the outside document OCR SDK (not the SDK itself): it names
 * itself as a stand-in (the caller drops the first 9 characters).
 */
public class JFromEx {
    public static String jGetVersionInfo() {
        return "Version: stand-in";
    }
}
