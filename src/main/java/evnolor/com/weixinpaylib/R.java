package evnolor.com.weixinpaylib;

public final class R {
    public static final class drawable {
        public static final int umeng_socialize_fav = 0x7f0201c2;
        public static final int umeng_socialize_wechat = 0x7f0201cd;
        public static final int umeng_socialize_wxcircle = 0x7f0201ce;
    }

    public static final class string {
        /**
         * 应用程序名称.
         */
        public static final int app_name = 0x7f09009e;
    }
}
