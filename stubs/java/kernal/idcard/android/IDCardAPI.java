package kernal.idcard.android;

/**
 * Stand-in for the version call of the outside kernal.idcard.android SDK (not the SDK itself):
 * it names itself as a stand-in.
 */
public class IDCardAPI {
    public String GetVersionInfo() {
        return "VersionInfo stand-in";
    }
}
