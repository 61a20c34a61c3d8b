package com.idcard;

/** Stand-in for the com.idcard engine's card types (see f). */
public enum h {
    TIDBANK
}
