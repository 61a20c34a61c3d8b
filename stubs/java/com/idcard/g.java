package com.idcard;

/** Stand-in for the com.idcard engine's engine results (see f). */
public enum g {
    TR_OK, TR_FAIL, TR_TIME_OUT
}
