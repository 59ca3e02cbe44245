/*
 * Holds the reader's display settings and moves them between three forms: a JSONObject for saving,
 * a Config rebuilt from that JSON, and a React Native map for the JavaScript side. Fields start at
 * defaults that the JSON constructor keeps for any missing key. The font, size, background and
 * line-height type fields hold class names that HtmlUtil writes onto a page's body.
 */
package com.gallelio;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reader's settings, saved by AppUtil. Font, font size, background and line-height type are
 * names from CSSManager.
 */
public class Config {

    public enum Direction {
        VERTICAL, HORIZONTAL
    }

    /**
     * Saved and restored with the JSON, but toReactModal leaves it out.
     */
    public enum AllowedDirection {
        ONLY_VERTICAL, ONLY_HORIZONTAL, VERTICAL_AND_HORIZONTAL
    }

    private String font = "";
    private String fontSize = "";
    private String backgroundColor = "";
    private boolean nightMode = false;
    private Direction direction = Direction.VERTICAL;
    private AllowedDirection allowedDirection = AllowedDirection.ONLY_VERTICAL;
    private int paddingHorizontal = 0;
    /**
     * The numeric line height goes into the page CSS by HtmlUtil; only the type name
     * lineHeightType reaches JavaScript.
     */
    private double lineHeight = 1.88d;
    private String lineHeightType = "";
    /** 1 to 254; 0 keeps the system brightness. */
    private int screenBrightness = 0;
    private boolean singleTouchAble = false;

    public Config() {
    }

    /**
     * Every key is optional and falls back to the field's initial value. An unknown direction or
     * allowedDirection name makes Enum.valueOf throw IllegalArgumentException, so renaming an enum
     * constant breaks JSON saved under the old name.
     */
    public Config(JSONObject json) {
        font = json.optString("font", font);
        fontSize = json.optString("fontSize", fontSize);
        backgroundColor = json.optString("backgroundColor", backgroundColor);
        nightMode = json.optBoolean("nightMode", nightMode);
        direction = Direction.valueOf(json.optString("direction", direction.name()));
        allowedDirection = AllowedDirection.valueOf(json.optString("allowedDirection", allowedDirection.name()));
        paddingHorizontal = json.optInt("paddingHorizontal", paddingHorizontal);
        lineHeight = json.optDouble("lineHeight", lineHeight);
        lineHeightType = json.optString("lineHeightType", lineHeightType);
        screenBrightness = json.optInt("screenBrightness", screenBrightness);
        singleTouchAble = json.optBoolean("singleTouchAble", singleTouchAble);
    }

    /**
     * Writes the same keys the JSON constructor reads, so new Config(config.toJson()) gives back
     * equal settings. Enums are stored by their constant names.
     */
    public JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put("font", font)
                .put("fontSize", fontSize)
                .put("backgroundColor", backgroundColor)
                .put("nightMode", nightMode)
                .put("direction", direction.name())
                .put("allowedDirection", allowedDirection.name())
                .put("paddingHorizontal", paddingHorizontal)
                .put("lineHeight", lineHeight)
                .put("lineHeightType", lineHeightType)
                .put("screenBrightness", screenBrightness)
                .put("singleTouchAble", singleTouchAble);
    }

    /**
     * The settings under the names of RCTReader's setters; the direction as changeDirection takes
     * it (0 vertical, 1 horizontal) and the line height as its type.
     */
    public WritableMap toReactModal() {
        WritableMap map = Arguments.createMap();
        map.putString("fontFamily", font);
        map.putString("fontSize", fontSize);
        map.putString("backgroundColor", backgroundColor);
        map.putBoolean("nightMode", nightMode);
        // HORIZONTAL becomes 1 and VERTICAL becomes 0.
        map.putInt("direction", direction == Direction.VERTICAL ? 0 : 1);
        map.putInt("horizontalPadding", paddingHorizontal);
        // Sends the type name, not the number 1.88 or the like, under the key "lineHeight".
        map.putString("lineHeight", lineHeightType);
        map.putInt("screenBrightness", screenBrightness);
        map.putBoolean("singleTouchAble", singleTouchAble);
        return map;
    }

    /**
     * Returns the font's class name, the same value setFont stores.
     */
    public String getFontClass() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public String getFontSize() {
        return fontSize;
    }

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public boolean isNightMode() {
        return nightMode;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public Direction getDirection() {
        return direction;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public void setAllowedDirection(AllowedDirection allowedDirection) {
        this.allowedDirection = allowedDirection;
    }

    public int getPaddingHorizontal() {
        return paddingHorizontal;
    }

    public void setPaddingHorizontal(int paddingHorizontal) {
        this.paddingHorizontal = paddingHorizontal;
    }

    public double getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(double lineHeight) {
        this.lineHeight = lineHeight;
    }

    public String getLineHeightType() {
        return lineHeightType;
    }

    public void setLineHeightType(String lineHeightType) {
        this.lineHeightType = lineHeightType;
    }

    public int getScreenBrightness() {
        return screenBrightness;
    }

    public void setScreenBrightness(int screenBrightness) {
        this.screenBrightness = screenBrightness;
    }

    public void setSingleTouchAble(boolean singleTouchAble) {
        this.singleTouchAble = singleTouchAble;
    }
}
