package com.dalbelia.plateid;

/**
 * Stand-in (see RecogService) for one frame's parameters: a the NV21 frame, c its width, d its
 * height, f the dev code, j the plate region.
 */
public class l {
    public byte[] a;
    public int c;
    public int d;
    public String f;
    public j j = new j();
}
