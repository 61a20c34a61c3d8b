package com.landevio.mpdocumentqualitydetect;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f090002;
        public static final int activity_vertical_margin=0x7f090003;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f02000b;
    }
    public static final class id {
        public static final int container=0x7f0a00d3;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int fragment_main=0x7f030003;
    }
    public static final class string {
        public static final int action_settings=0x7f0b007f;
        public static final int app_name=0x7f0b0000;
        public static final int hello_world=0x7f0b007e;
        public static final int mp_base_nocamera=0x7f0b007d;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0c0000;
        public static final int AppTheme=0x7f0c0001;
    }
}
