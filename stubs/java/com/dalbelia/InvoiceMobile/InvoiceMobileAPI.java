package com.dalbelia.InvoiceMobile;

/**
 * Stand-in for the version call of the outside invoice OCR SDK (not the SDK itself): it names
 * itself as a stand-in.
 */
public class InvoiceMobileAPI {
    public String MPGetKernalVersion() {
        return "stand-in";
    }
}
