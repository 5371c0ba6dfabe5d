package com.fenbetia.talkypenlibrary;

public final class R {
    public static final class drawable {
        public static final int icon_loading=0x7f0800d3;
        public static final int progress_medium=0x7f080169;
    }

    public static final class id {
        public static final int loading_view=0x7f090178;
        public static final int loading_view_tv=0x7f090179;
    }

    public static final class layout {
        public static final int loading_view=0x7f0b0089;
    }

    public static final class string {
        public static final int app_name=0x7f0f0030;
        public static final int str_loading_dialog=0x7f0f010c;
    }

    public static final class style {
        public static final int LoadingDialog=0x7f1000b3;
    }
}
