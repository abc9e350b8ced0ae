package com.umeng.message.push;

public final class R {

    private R() {}

    public static final class string {
        public static final int app_name = 0x7f100029;

        private string() {}
    }

    public static final class layout {
        public static final int umeng_floataction_layout = 0x7f0c03ea;
        public static final int upush_bar_image_notification = 0x7f0c03eb;
        public static final int upush_notification_banner = 0x7f0c03ec;

        private layout() {}
    }

    public static final class id {
        public static final int notification_bar_image = 0x7f090751;
        public static final int u_push_notification_banner_image = 0x7f090a06;
        public static final int u_push_notification_content = 0x7f090a07;
        public static final int u_push_notification_icon = 0x7f090a08;
        public static final int u_push_notification_title = 0x7f090a09;
        public static final int u_push_notification_top = 0x7f090a0a;
        public static final int umeng_ad_close = 0x7f090a0b;
        public static final int umeng_ad_floataction_layout = 0x7f090a0c;
        public static final int umeng_ad_img = 0x7f090a0d;
        public static final int umeng_ad_mark = 0x7f090a0e;

        private id() {}
    }

    public static final class drawable {
        public static final int umeng_union_close = 0x7f0807ba;
        public static final int umeng_union_close2 = 0x7f0807bb;
        public static final int umeng_union_floating_admark = 0x7f0807bc;
        public static final int umeng_union_floating_close = 0x7f0807bd;
        public static final int umeng_union_mark = 0x7f0807be;
        public static final int umeng_union_mark2 = 0x7f0807bf;

        private drawable() {}
    }
}
