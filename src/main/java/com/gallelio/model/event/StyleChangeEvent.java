/*
 * Tags an EventBus message with which reader style setting changed. Each static factory stores a
 * fixed code from 0 to 6, and the matching predicate tests for that same code, so receivers branch
 * on the predicates instead of the number. A code outside 0 to 6 passed to the public constructor
 * matches no predicate.
 */
package com.gallelio.model.event;

public class StyleChangeEvent {
    int type = 0;

    public StyleChangeEvent(int type){
        this.type = type;
    }

    public static StyleChangeEvent createFontFamilyChangeEvent(){
        return new StyleChangeEvent(0);
    }

    public static StyleChangeEvent createBackgroundChangeEvent(){
        return new StyleChangeEvent(1);
    }

    public static StyleChangeEvent createFontSizeChangeEvent(){
        return new StyleChangeEvent(2);
    }

    public static StyleChangeEvent createNightModeChangeEvent(){
        return new StyleChangeEvent(3);
    }

    public static StyleChangeEvent createDirectionChangeEvent(){
        return new StyleChangeEvent(4);
    }

    public static StyleChangeEvent createPaddingHorizontalChangeEvent(){
        return new StyleChangeEvent(5);
    }

    public static StyleChangeEvent createLineHeightChangeEvent(){
        return new StyleChangeEvent(6);
    }

    public boolean isFontFamilyChanged(){
        return type == 0;
    }

    public boolean isBackgroundChanged(){
        return type == 1;
    }

    public boolean isFontSizeChanged(){
        return type == 2;
    }

    public boolean isNightModeChanged(){
        return type == 3;
    }

    public boolean isDirectionChanged(){
        return type == 4;
    }

    public boolean isPaddingHorizontalChanged(){
        return type == 5;
    }

    public boolean isLineHeightChanged(){
        return type == 6;
    }
}
