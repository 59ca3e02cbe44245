package evnolor.com.alipaylib;

public final class R {
    public static final class string {
        /**
         * 应用程序名称.
         */
        public static final int app_name = 0x7f09009e;
    }
}
