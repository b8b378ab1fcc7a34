package com.fenvera.wheelselect;

public final class R {

    public static final class color {
        public static final int dialog_area_bg = 2131558533;
        public static final int province_line_border = 2131558598;
    }

    public static final class drawable {
        public static final int wheel_bg = 2130838787;
        public static final int wheel_val = 2130838788;
    }

    public static final class id {
        public static final int id_city = 2131624666;
        public static final int id_district = 2131624667;
        public static final int id_province = 2131624665;
    }

    public static final class layout {
        public static final int dialog_area = 2130968759;
    }

    public static final class raw {
        public static final int states = 2131099653;
    }
}
