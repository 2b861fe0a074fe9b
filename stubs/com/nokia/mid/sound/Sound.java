/*
 * Stand-in for the Nokia phone's own sound API (com.nokia.mid.sound), which
 * no registry serves: only the members Burning Fists calls. The phone's tone
 * player is hardware; here the calls run and no sound is made.
 */
package com.nokia.mid.sound;

public class Sound {

    public Sound(byte[] data, int type) {
    }

    public void init(byte[] data, int type) {
    }

    public void play(int loop) {
    }

    public void stop() {
    }
}
