package com.gallelio;

/**
 * The reader's shared values.
 */
public class Constants {
    /** The local book server's address, without its port (AppUtil.getAvailablePort gives that). */
    public static final String BASE_HOST = "http://127.0.0.1";
    /** Turns on WebView debugging; the app's start-up module sets it to false. */
    public static boolean Debug = true;
    /** Whether a single tap turns the page; kept in step with the saved Config. */
    public static boolean singleTouchAble = false;
}
