package com.dalbelia.plateid;

/**
 * Stand-in (see RecogService) for the plate region of a frame's parameters: l left, m top,
 * n bottom, o right, p region scale.
 */
public class j {
    public int l, m, n, o, p;
}
