package io.terminus.screen.platform;

/**
 * A manufacturer's way of telling whether the screen has a notch and how large it is.
 */
public interface INotchScreen {
    boolean hasNotchInScreen();

    /** The notch's size as [width, height]. */
    int[] getNotchSize();

    boolean hasNotchStatusDisplay();

    int getStatusHeight();
}
