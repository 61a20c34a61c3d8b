package kernal.idcard.android;

/**
 * Stand-in for the recognition request of the outside kernal.idcard.android SDK (not the SDK
 * itself), with the fields that the tree writes.
 */
public class l {
    public int b;
    /** document type: 13 passport, 5 driving licence, 6 vehicle licence, ... */
    public int c;
    public Object d;
    public boolean e;
    public String f;   // head image path
    public String g;   // full image path
    public boolean h;
    public String i;
    public String j;
    public boolean k;
    public String l;
    public String p;
    public String r;   // developer code
    public int t;
    public boolean v;
    public int A;      // width
    public int B;      // height
    public boolean C;
    public String G;   // card image save path
    public int L;
    public boolean M;
    public byte[] z;   // frame data
}
