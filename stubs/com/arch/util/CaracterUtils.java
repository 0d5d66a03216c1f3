/*
 * Stand-in for the arch framework (com.arch.*), which no registry serves: text clean-up.
 */
package com.arch.util;

import java.text.Normalizer;

public class CaracterUtils {

    /**
     * Drops accents and every character other than letters, digits and spaces.
     */
    public static String removeCaracteresEspeciais(String texto) {
        return Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("[^A-Za-z0-9 ]", "");
    }
}
