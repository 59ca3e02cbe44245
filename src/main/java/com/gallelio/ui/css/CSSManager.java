/*
 * Single shared registry of the style classes JavaScript defines. It keeps three maps from class
 * name to value (font families, font sizes with their line-height types, and backgrounds), turns
 * them into CSS rules for HtmlUtil, and turns their names into JSON arrays for the page script.
 * Every method locks the one instance, so filling the maps and reading them from other threads do
 * not interleave.
 */
package com.gallelio.ui.css;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.gallelio.ui.css.model.BackgroundModel;
import com.gallelio.ui.css.model.FontSizeModel;

import org.json.JSONArray;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The style classes JavaScript gives with RCTReader.initCSS: font families
 * [{name, fontFamily}], font sizes [{name, fontSize, lineHeight: {type: number}}] and backgrounds
 * [{name, color}]. A page's body carries the class names of the saved config.
 */
public class CSSManager {

    private static final CSSManager INSTANCE = new CSSManager();

    /**
     * LinkedHashMap keeps the order in which JavaScript gave the classes, and that order carries
     * through to the rules and name arrays. Adding a name that already exists replaces its value
     * but keeps its place.
     */
    private final Map<String, String> fontFamilies = new LinkedHashMap<>();
    private final Map<String, FontSizeModel> fontSizes = new LinkedHashMap<>();
    private final Map<String, BackgroundModel> backgrounds = new LinkedHashMap<>();

    public static CSSManager getInstance() {
        return INSTANCE;
    }

    /**
     * Empties all three maps, for example before a fresh initCSS call fills them again.
     */
    public synchronized void clean() {
        fontFamilies.clear();
        fontSizes.clear();
        backgrounds.clear();
    }

    public synchronized void addFontFamily(ReadableArray array) {
        for (int i = 0; i < array.size(); i++) {
            ReadableMap item = array.getMap(i);
            // Entries with a name already present overwrite it, so the last one given wins.
            fontFamilies.put(item.getString("name"), item.getString("fontFamily"));
        }
    }

    public synchronized void addFontSize(ReadableArray array) {
        for (int i = 0; i < array.size(); i++) {
            ReadableMap item = array.getMap(i);
            // Read through toHashMap so the value may be a number or a string.
            Object size = item.toHashMap().get("fontSize");
            Map<String, Double> lineHeight = new LinkedHashMap<>();
            if (item.hasKey("lineHeight")) {
                for (Map.Entry<String, Object> type : item.getMap("lineHeight").toHashMap().entrySet()) {
                    // Each line-height type maps to its number. A value that is not a number
                    // throws ClassCastException and stops the rest of the array.
                    lineHeight.put(type.getKey(), ((Number) type.getValue()).doubleValue());
                }
            }
            String name = item.getString("name");
            // A number gets "px" appended to its string form; any other value, such as "1.2em", is
            // used as it stands.
            fontSizes.put(name, new FontSizeModel(name, size instanceof Number ? size + "px" : String.valueOf(size), lineHeight));
        }
    }

    public synchronized void addBackground(ReadableArray array) {
        for (int i = 0; i < array.size(); i++) {
            ReadableMap item = array.getMap(i);
            String name = item.getString("name");
            backgrounds.put(name, new BackgroundModel(name, item.getString("color")));
        }
    }

    public synchronized FontSizeModel getFontSizeByName(String name) {
        return fontSizes.get(name);
    }

    public synchronized BackgroundModel getBackgroundByName(String name) {
        return backgrounds.get(name);
    }

    /** The font class names as a JavaScript array literal, as the page script takes them. */
    public synchronized String getAllFontClass() {
        // For example the fonts "serif" and "sans" give ["serif","sans"].
        return new JSONArray(fontFamilies.keySet()).toString();
    }

    public synchronized String getAllFontSizeClass() {
        return new JSONArray(fontSizes.keySet()).toString();
    }

    public synchronized String getAllBackgroundClass() {
        return new JSONArray(backgrounds.keySet()).toString();
    }

    /** One CSS rule per class. */
    public synchronized String getClassStyle() {
        // Rules come out in the order fonts, sizes, backgrounds. For example {name: "serif",
        // fontFamily: "Georgia"} becomes ".serif{font-family:Georgia}", and names and values are
        // written in as given.
        StringBuilder css = new StringBuilder();
        for (Map.Entry<String, String> font : fontFamilies.entrySet()) {
            css.append('.').append(font.getKey()).append("{font-family:").append(font.getValue()).append("}\n");
        }
        for (FontSizeModel size : fontSizes.values()) {
            css.append('.').append(size.getName()).append("{font-size:").append(size.getFontSize()).append("}\n");
        }
        for (BackgroundModel background : backgrounds.values()) {
            css.append('.').append(background.getName()).append("{background-color:").append(background.getColor()).append("}\n");
        }
        return css.toString();
    }
}
