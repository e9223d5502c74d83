package com.ibm.hwmca.fw.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the server's file utilities.
 */
public class FileUtilities {

    /**
     * Moves a file. The stand-in takes no notice of the size limit and the flags.
     */
    public static void move(File from, File to, long maxSize, int flags) throws IOException {
        Files.move(from.toPath(), to.toPath());
    }
}
