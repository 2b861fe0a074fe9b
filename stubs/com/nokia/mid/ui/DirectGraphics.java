/*
 * Stand-in for the Nokia phone's own UI API (com.nokia.mid.ui), which no
 * registry serves: only the members Burning Fists calls.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {

    /** manipulation 8192 draws the image mirrored left to right */
    public static final int FLIP_HORIZONTAL = 8192;

    public void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
