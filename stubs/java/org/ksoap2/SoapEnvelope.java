package org.ksoap2;

/**
 * Stand-in for the ksoap2 SOAP envelope (not ksoap2 itself): the SOAP version constant and the
 * bodies that a call sends and receives.
 */
public class SoapEnvelope {
    public static final int VER11 = 110;

    public Object bodyIn;
    public Object bodyOut;
    public final int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
