package com.ibm.hwmca.base.updates;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the server's file link helper.
 */
public class FileLinkChanger {

    /**
     * Makes a symbolic link at linkPath that points to target. The stand-in takes no notice of the
     * owner and mode numbers.
     */
    public static void createLink(String linkPath, String target, int owner, int mode) throws IOException {
        Files.createSymbolicLink(Paths.get(linkPath), Paths.get(target));
    }
}
