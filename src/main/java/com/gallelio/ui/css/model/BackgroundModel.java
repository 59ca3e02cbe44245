package com.gallelio.ui.css.model;

/**
 * A background class: its name and its colour ("#rrggbb").
 */
public class BackgroundModel {

    private final String name;
    private final String color;

    public BackgroundModel(String name, String color) {
        this.name = name;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }
}
