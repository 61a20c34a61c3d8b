package com.kernal.plateid;

/**
 * Stand-in for the version call of the outside plate OCR SDK (not the SDK itself): it names
 * itself as a stand-in.
 */
public class PlateIDAPI {
    public String TH_GetVersion() {
        return "stand-in";
    }
}
