/*
 * Stand-in for the arch framework (com.arch.*), which no registry serves: logging through
 * java.util.logging.
 */
package com.arch.util;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LogUtils {

    private static final Logger LOGGER = Logger.getLogger("com.arch");

    public static void start() {
        StackTraceElement chamador = new Throwable().getStackTrace()[1];
        LOGGER.info("Início " + chamador.getClassName() + "." + chamador.getMethodName());
    }

    public static void generate(Exception exception) {
        LOGGER.log(Level.SEVERE, exception.getMessage(), exception);
    }

    public static void generate(String mensagem) {
        LOGGER.info(mensagem);
    }
}
