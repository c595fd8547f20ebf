/*
 * Desktop entry point: opens an 800 by 600 LWJGL window running ClausApplication.
 */
package com.dortevo.further.claus;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;

public class ClausDesktopStarter {
    public static void main (String[] args) {
        new LwjglApplication(new ClausApplication(), "ClausGame", 800, 600, false);
    }
}
