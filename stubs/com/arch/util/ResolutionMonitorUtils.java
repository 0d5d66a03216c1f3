/*
 * Stand-in for the arch framework (com.arch.*), which no registry serves: the primary screen's
 * size in pixels, never less than the minimum asked for.
 */
package com.arch.util;

import javafx.stage.Screen;

public class ResolutionMonitorUtils {

    public static float width(float minimo) {
        return Math.max(minimo, (float) Screen.getPrimary().getBounds().getWidth());
    }

    public static float heigth(float minimo) {
        return Math.max(minimo, (float) Screen.getPrimary().getBounds().getHeight());
    }
}
