package com.media.music.ui.settings;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks a web address which country the device is in; the answer is a two-letter code.
 */
public class CountryDetector {

    /**
     * The host's setting "country.url" (a system property) replaces url, e.g. with a server on
     * this machine.
     */
    public String getCountryCode(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("country.url", url)).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            return reader.readLine().trim();
        } finally {
            connection.disconnect();
        }
    }
}
