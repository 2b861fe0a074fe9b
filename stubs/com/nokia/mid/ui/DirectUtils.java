/*
 * Stand-in for the Nokia phone's own UI API (com.nokia.mid.ui), which no
 * registry serves: only the members Burning Fists calls.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectUtils {

    /**
     * Wraps a MIDP Graphics: the image is drawn on it as it is, or mirrored
     * with MIDP 2.0's drawRegion for FLIP_HORIZONTAL.
     */
    public static DirectGraphics getDirectGraphics(final Graphics g) {
        return new DirectGraphics() {
            public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
                int transform = (manipulation & FLIP_HORIZONTAL) != 0 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE;
                g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
            }
        };
    }
}
