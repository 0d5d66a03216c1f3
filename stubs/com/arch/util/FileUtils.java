/*
 * Stand-in for the arch framework (com.arch.*), which no registry serves: reads and writes UTF-8
 * files, creating parent folders.
 */
package com.arch.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

public class FileUtils {

    public static void save(File file, InputStream inputStream) throws IOException {
        criaPastas(file);
        try (InputStream origem = inputStream) {
            Files.copy(origem, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    public static void save(File file, String conteudo) throws IOException {
        criaPastas(file);
        Files.writeString(file.toPath(), conteudo, StandardCharsets.UTF_8);
    }

    public static void save(File file, List<String> linhas) throws IOException {
        criaPastas(file);
        Files.write(file.toPath(), linhas, StandardCharsets.UTF_8);
    }

    public static String content(File file) throws IOException {
        return Files.readString(file.toPath(), StandardCharsets.UTF_8);
    }

    private static void criaPastas(File file) {
        File pasta = file.getAbsoluteFile().getParentFile();
        if (pasta != null) {
            pasta.mkdirs();
        }
    }
}
