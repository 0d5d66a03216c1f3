/*
 * Stand-in for the arch framework (com.arch.*), which no registry serves: facts about the machine
 * the program runs on.
 */
package com.arch.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class AmbienteUtils {

    public enum SistemaOperacional {
        WINDOWS, LINUX, MAC, OUTRO
    }

    public static String nomeComputador() throws UnknownHostException {
        return InetAddress.getLocalHost().getHostName();
    }

    public static SistemaOperacional sistemaOperacional() {
        String nome = System.getProperty("os.name").toLowerCase();
        if (nome.contains("win")) {
            return SistemaOperacional.WINDOWS;
        }
        if (nome.contains("linux")) {
            return SistemaOperacional.LINUX;
        }
        if (nome.contains("mac")) {
            return SistemaOperacional.MAC;
        }
        return SistemaOperacional.OUTRO;
    }
}
