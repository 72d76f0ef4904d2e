package com.example.structureloot.util;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * ZIP profiles of the pool rule files, as used by the export/import commands and the editor's ZIP buttons.
 */
public class ZipHelper {

    /**
     * Writes the *.json files of the pools folder (the files the loader reads) into the zip, flat.
     *
     * @return how many files were written
     */
    public static int export(Path poolsDir, Path zipFile) throws IOException {
        int count = 0;
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(zipFile));
             DirectoryStream<Path> files = Files.newDirectoryStream(poolsDir, "*.json")) {
            for (Path file : files) {
                zip.putNextEntry(new ZipEntry(file.getFileName().toString()));
                Files.copy(file, zip);
                zip.closeEntry();
                count++;
            }
        }
        return count;
    }

    /**
     * Writes each file entry of the zip into the pools folder under its own file name, replacing a file of that
     * name. A missing zip throws.
     *
     * @return how many files were written
     */
    public static int importZip(Path zipFile, Path poolsDir) throws IOException {
        int count = 0;
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(zipFile))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                if (entry.isDirectory()) continue;
                String name = Path.of(entry.getName()).getFileName().toString();
                Files.copy(zip, poolsDir.resolve(name), StandardCopyOption.REPLACE_EXISTING);
                count++;
            }
        }
        return count;
    }
}
