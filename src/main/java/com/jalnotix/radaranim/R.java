package com.jalnotix.radaranim;

public final class R {

    public static final class anim {
        public static final int radar_rotate = 2131034170;
    }

    public static final class id {
        public static final int radar_bttom_bg_img = 2131625407;
        public static final int radar_oval_border = 2131625406;
        public static final int radar_scaning_iv = 2131625410;
        public static final int radar_scaning_iv_wrapper = 2131625409;
        public static final int radar_tips = 2131625411;
        public static final int radar_top_bg_img = 2131625408;
    }

    public static final class layout {
        public static final int radar_main = 2130969009;
    }
}
