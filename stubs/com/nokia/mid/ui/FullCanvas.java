/*
 * Stand-in for the Nokia phone's own UI API (com.nokia.mid.ui), which no
 * registry serves: only the members Burning Fists calls.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * A canvas that takes the whole screen, so the soft keys reach keyPressed
 * as -6 (left) and -7 (right).
 */
public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
