package com.gallelio.ui.css.model;

import java.util.Map;

/**
 * A font size class: its CSS size and the line heights of its line-height types.
 */
public class FontSizeModel {

    public static final double DEFAULT_LINE_HEIGHT = 1.88d;

    private final String name;
    private final String fontSize;
    private final Map<String, Double> lineHeight;

    public FontSizeModel(String name, String fontSize, Map<String, Double> lineHeight) {
        this.name = name;
        this.fontSize = fontSize;
        this.lineHeight = lineHeight;
    }

    public String getName() {
        return name;
    }

    public String getFontSize() {
        return fontSize;
    }

    /**
     * The line height of that type for this size; a type this size does not list gives the default.
     */
    public double getLineHeightByType(String type) {
        Double height = type == null ? null : lineHeight.get(type);
        return height != null ? height : DEFAULT_LINE_HEIGHT;
    }
}
