package com.alipay.sdk.app;

/**
 * Stand-in for the payment SDK's environment switch (not the SDK): there is no payment service to
 * switch, so the choice changes nothing.
 */
public class EnvUtils {
    public enum EnvEnum {
        ONLINE, SANDBOX
    }

    public static void setEnv(EnvEnum env) {
    }
}
