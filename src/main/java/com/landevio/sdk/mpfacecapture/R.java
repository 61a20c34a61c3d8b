package com.landevio.sdk.mpfacecapture;

public final class R {
    public static final class drawable {
        public static final int ic_launcher = 0x7f02000b;
    }
    public static final class string {
        public static final int app_name = 0x7f0b0000;
        public static final int mp_base_nocamera = 0x7f0b007d;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f0c0000;
        public static final int AppTheme = 0x7f0c0001;
    }
}
