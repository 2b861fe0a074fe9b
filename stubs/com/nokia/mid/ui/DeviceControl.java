/*
 * Stand-in for the Nokia phone's own UI API (com.nokia.mid.ui), which no
 * registry serves: only the members Burning Fists calls. The phone's vibra
 * and backlight are hardware; here the calls run and do nothing.
 */
package com.nokia.mid.ui;

public class DeviceControl {

    public static void startVibra(int frequency, long duration) {
    }

    public static void setLights(int num, int level) {
    }
}
