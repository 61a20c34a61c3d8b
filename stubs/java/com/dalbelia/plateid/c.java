package com.dalbelia.plateid;

/**
 * Stand-in (see RecogService) for the plate engine's configuration, with the fields that
 * PlateServiceConnection sets.
 */
public class c {
    public int a, b, g, h, i, j, k, l, m, n, o, p;
    public String e;
}
