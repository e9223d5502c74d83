package com.ibm.sfp.p.service.utils;

import com.ibm.hwmca.fw.HException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the server's information on connected systems. The managed systems come from the
 * settings file named by the system property "standin.systems" (stubs/systems.txt by default),
 * one system a line: "MTMS name [blade]", where MTMS is type-model*serial.
 */
public class CecInfoUtils {

    /**
     * @return one line for each connected system
     * @throws HException when the settings file can't be read
     */
    public static String[] getConnectedSystemInfo() throws HException {
        String file = System.getProperty("standin.systems", "stubs/systems.txt");
        try {
            return Files.readAllLines(Paths.get(file)).stream()
                    .map(String::trim).filter(line -> !line.isEmpty()).toArray(String[]::new);
        } catch (IOException e) {
            throw new HException("Could not read the managed systems from " + file, e);
        }
    }

    /**
     * @return the console firmware level, from the system property "standin.hmcFwLevel"
     */
    public static String getHmcFwLevel() {
        return System.getProperty("standin.hmcFwLevel", "");
    }
}
