package com.dalbelia.BussinessLicense;

/**
 * Stand-in for the version call of the outside business-licence OCR SDK (not the SDK itself): it
 * names itself as a stand-in.
 */
public class BusinessLicenseAPI {
    public String GetVersionNumber() {
        return "stand-in";
    }
}
