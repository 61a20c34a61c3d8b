package kernal.idcard.android;

/**
 * Stand-in for the recognition result of the outside kernal.idcard.android SDK (not the SDK
 * itself), with the fields that the tree reads.
 */
public class m {
    /** field names, index 0 unused */
    public String[] a = new String[0];
    /** field values, same indexes as a */
    public String[] b = new String[0];
    /** image load code, 0 = loaded */
    public int e;
    /** recognition init code, 0 = ok */
    public int f;
    /** recognition code, > 0 = recognised, -6 = wrong document type */
    public int g;
    /** activation code, 0 = activated, -100000 = not recognised */
    public int h;
}
