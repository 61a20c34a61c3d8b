package kernal.idcard.android;

/**
 * Stand-in for the activation request of the outside kernal.idcard.android SDK (not the SDK
 * itself), with only the member that the tree sets: the developer code.
 */
public class a_2 {
    /** developer code (licence key) */
    public String b;
}
