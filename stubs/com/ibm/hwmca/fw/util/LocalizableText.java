package com.ibm.hwmca.fw.util;

import java.util.Locale;

/**
 * Stand-in for the server's localizable text. The stand-in holds one text for every locale.
 */
public class LocalizableText {
    private final String text;

    public LocalizableText(String text) {
        this.text = text;
    }

    public String toString(Locale locale) {
        return text;
    }
}
