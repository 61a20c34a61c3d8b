package com.idcard;

/** Stand-in for the com.idcard engine's recognised fields (see f). */
public enum d {
    TBANK_NAME, TBANK_NUM
}
