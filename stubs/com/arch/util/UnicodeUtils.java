/*
 * Stand-in for the arch framework (com.arch.*), which no registry serves: escapes text for
 * .properties files.
 */
package com.arch.util;

public class UnicodeUtils {

    /**
     * Writes each non-ASCII character as a \\uXXXX escape; ASCII is unchanged.
     */
    public static String convertSpecialCharacter(String texto) {
        StringBuilder retorno = new StringBuilder();
        for (char c : texto.toCharArray()) {
            if (c > 127) {
                retorno.append(String.format("\\u%04X", (int) c));
            } else {
                retorno.append(c);
            }
        }
        return retorno.toString();
    }
}
