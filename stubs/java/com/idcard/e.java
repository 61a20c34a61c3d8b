package com.idcard;

/** Stand-in for the com.idcard engine's engine parameters (see f). */
public enum e {
    T_SET_RECMODE
}
