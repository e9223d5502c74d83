package com.ibm.sfp.p.pa.problem;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.Properties;

/**
 * Stand-in for the server's help pages of reference codes. The pages come from the properties
 * file named by the system property "standin.refcodes" (stubs/refcodes.properties by default),
 * one page a line: "platformVersion/refcode=page.html".
 */
public class ReferenceCodeRetriever {
    private final Properties pages = new Properties();

    public ReferenceCodeRetriever() throws IOException {
        try (Reader reader = Files.newBufferedReader(
                Paths.get(System.getProperty("standin.refcodes", "stubs/refcodes.properties")))) {
            pages.load(reader);
        }
    }

    /** @return the page for the reference code on this platform version, or null */
    public String getDescription(String platformVersion, String refcode, Locale locale) {
        return pages.getProperty(platformVersion + "/" + refcode);
    }
}
