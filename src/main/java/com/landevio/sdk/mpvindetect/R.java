package com.landevio.sdk.mpvindetect;

public final class R {
    public static final class drawable {
        public static final int ic_launcher = 2130837515;
    }
    public static final class string {
        public static final int app_name = 2131427328;
        public static final int company_name = 2131427465;
        public static final int mp_base_nocamera = 2131427453;
    }
    public static final class style {
        public static final int AppBaseTheme = 2131492864;
        public static final int AppTheme = 2131492865;
    }
}
