package com.ibm.esa.director.common;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * Stand-in for the server's provider of help pages for serviceable problems.
 */
public interface IErrorContentProvider {

    URL getSRCRecommendations(String platformVersion, String refcode, Locale locale)
            throws MalformedURLException;

    URL getSRCRecommendations(String serviceableProblemNumber, Locale locale)
            throws MalformedURLException;
}
