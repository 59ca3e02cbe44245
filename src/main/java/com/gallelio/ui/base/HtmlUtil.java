/*
 * Turns a chapter's HTML into a page for the reader. getHtmlContent adds a style block built from
 * the config and CSSManager's class rules, plus a script that sets READER_CLASSES and then runs
 * assets/reader/page.js. resetStyle adds a further style block that splits the body into columns
 * of one screen each. Both add their text before </head>, or before <body when there is no head
 * close.
 */
package com.gallelio.ui.base;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.gallelio.Config;
import com.gallelio.R;
import com.gallelio.ui.css.CSSManager;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Puts the reader's style (the saved config's classes, line height and padding) and its page
 * script (assets/reader/page.js) into a chapter's HTML.
 */
public class HtmlUtil {

    private static final String PAGE_SCRIPT = "reader/page.js";

    public static String getHtmlContent(Context context, String html, Config config) throws IOException {
        // For example font "serif", size "m", background "white" with night mode on give "serif m
        // white nightMode". An empty first name leaves a leading space, which is trimmed below.
        String classes = config.getFontClass() + " " + config.getFontSize() + " "
                + config.getBackgroundColor() + (config.isNightMode() ? " nightMode" : "");
        String css = "html,body{margin:0;padding:0}\n"
                + "body{padding:0 " + config.getPaddingHorizontal() + "px;line-height:"
                + config.getLineHeight() + ";word-wrap:break-word}\n"
                + "img{max-width:100%}\n"
                + CSSManager.getInstance().getClassStyle()
                + "body.nightMode{background-color:" + color(context, R.color.webview_night)
                + ";color:" + color(context, R.color.night_text_color) + "}\n";
        // JSONObject.quote turns the class list into a quoted, escaped JavaScript string literal,
        // and this declaration comes before page.js so the script can read it.
        String script = "var READER_CLASSES = " + JSONObject.quote(classes.trim()) + ";\n" + readScript(context);
        return insertInHead(html, "<style type=\"text/css\">\n" + css + "</style>\n"
                + "<script type=\"text/javascript\">\n" + script + "</script>\n");
    }

    /**
     * Whether the text is a page a WebView can show: it has a body.
     */
    public static boolean htmlChecking(String html) {
        // A case-insensitive search for "<body".
        return html != null && html.toLowerCase(Locale.ROOT).contains("<body");
    }

    /**
     * Lays the page out in columns of the WebView's size (in pixels), one column a page, for
     * horizontal reading.
     */
    public static String resetStyle(Context context, String html, int width, int height, Config config) {
        // The WebView size is in physical pixels but CSS works in density-independent pixels, so
        // both sides are divided by the screen density.
        float density = context.getResources().getDisplayMetrics().density;
        int pageWidth = Math.round(width / density);
        int pageHeight = Math.round(height / density);
        int padding = config.getPaddingHorizontal();
        // One column plus one gap equals the page width. For example 1080 px at density 3 is 360,
        // and with padding 16 the column is 328 and the gap 32, so each page is a 360-wide step.
        return insertInHead(html, "<style type=\"text/css\">\n"
                + "html{height:" + pageHeight + "px}\n"
                + "body{height:" + pageHeight + "px;box-sizing:border-box;column-width:"
                + (pageWidth - 2 * padding) + "px;column-gap:" + (2 * padding) + "px}\n"
                + "</style>\n");
    }

    private static String insertInHead(String html, String text) {
        // The search is case-insensitive, but the offset is used on the original string; this
        // works because ROOT lower-casing keeps ASCII tags the same length.
        int head = html.toLowerCase(Locale.ROOT).indexOf("</head>");
        if (head == -1) {
            head = html.toLowerCase(Locale.ROOT).indexOf("<body");
        }
        return html.substring(0, head) + text + html.substring(head);
    }

    private static String color(Context context, int id) {
        // Drops the alpha byte of the ARGB colour; for example 0xFF1A2B3C becomes "#1A2B3C".
        return String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(context, id));
    }

    private static String readScript(Context context) throws IOException {
        try (InputStream in = context.getAssets().open(PAGE_SCRIPT)) {
            return new String(HtmlThread.readAll(in), StandardCharsets.UTF_8);
        }
    }
}
