package kernel.BusinessCard.android;

/**
 * Stand-in for the version call of the outside business-card OCR SDK (not the SDK itself): it
 * names itself as a stand-in (the caller drops the first 17 characters).
 */
public class BusinessCardAPI {
    public String ObtainVersionInfo() {
        return "ObtainVersionInfo stand-in";
    }
}
