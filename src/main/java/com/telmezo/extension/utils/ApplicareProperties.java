/*
 * Keeps one static Properties set, read from Applicare.props in the Applicare home when the class
 * initializes. It offers plain, numeric and decrypting getters, plus in-memory changes that
 * flushChanges writes back to the same file. The home comes from the telmezo_home system property
 * or from the jar location. fileName is fixed before the first reload, so reload and flushChanges
 * use that path unless callers reassign the public fields.
 */
package com.telmezo.extension.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;
import java.util.regex.Pattern;

public class ApplicareProperties {

    private static Properties properties = new Properties();
    public static String applicareHome = null;
    public static String fileName = null;
    public static final String PR_APPLICARE_DB_URL = "applicare.dburl";
    public static final String PR_APPLICARE_DB_VENDOR = "applicare.dbVendor";
    public static final String PR_APPLICARE_DB_DRIVERCLASS = "applicare.dbDriverClass";
    public static final String PR_APPLICARE_DB_USERNAME = "applicare.dbUsername";
    public static final String PR_APPLICARE_DB_PASSWORD = "applicare.dbPassword";
    public static final String PR_APPLICARE_DB_TEST_SQL = "applicare.dbTestSQL";

    static {
        // The "telmezo_home" system property wins; otherwise home is derived from the jar
        // location.
        if (System.getProperty("telmezo_home") != null)
            applicareHome = System.getProperty("telmezo_home");
        else {
            try {
                String jarExecutionPath = new File(ApplicareProperties.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath()).getParent();
                String[] p = jarExecutionPath.split(Pattern.quote(File.separator));
                // Drops the jar directory's own name, so /opt/app/lib becomes /opt/app/; the next
                // step removes the trailing separator to give /opt/app.
                String home = jarExecutionPath.substring(0, jarExecutionPath.length() - p[p.length - 1].length());
                home = home.substring(0, home.length() - 1);
                applicareHome = home;
            } catch (Exception err) {
                err.printStackTrace();

            }
        }
        // If the home could not be derived, applicareHome is null and this becomes
        // null/Applicare.props, which reload only logs as unloadable.
        fileName = applicareHome + "/Applicare.props";
        reload();
    }

    public static String get(String prop) {
        String val = properties.getProperty(prop);
        if (val == null) {
            System.err.println("Requested property not found in property file " + prop);
        }
        return val;
    }

    /**
     * Falls back to def when the key is missing or not a valid long; for example, "12x" returns
     * def.
     */
    public static long getLong(String prop, long def) {
        String val = properties.getProperty(prop);
        long i = def;
        if (val != null) {
            try {
                i = Long.parseLong(val);
            } catch (Throwable th) {
                System.err.println("Failed to convert Applicare property " + prop + " value " + val + " to int");
            }
        }
        return i;
    }

    /**
     * Like getLong, but with a fixed default of 0.
     */
    public static int getInteger(String prop) {
        String val = properties.getProperty(prop);
        int i = 0;
        if (val != null) {
            try {
                i = Integer.parseInt(val);
            } catch (Throwable th) {
                System.err.println("Failed to convert Applicare property " + prop + " value " + val + " to int");
            }
        }
        return i;
    }

    public static String getEncrypted(String prop) {
        try {
            String val = get(prop);
            // Missing or blank values are returned unchanged without decrypting; any decryption
            // error yields null.
            if ((val != null) && (val.trim().length() > 0)) {
                return Decrypter.decryptString(get(prop));
            }
            return val;
        } catch (Exception err) {
            System.err.println("Error decrypting property " + prop);
        }
        return null;

    }

    public static void reload() {
        try (FileInputStream in = new FileInputStream(fileName)) {
            // Merges into the existing set without clearing it, so keys deleted from the file stay
            // in memory after a reload.
            properties.load(in);
        } catch (Exception err) {
            System.err.println("Unable to load Applicare properties file from: " + fileName);
        }
    }

    /**
     * Changes only memory until flushChanges is called.
     */
    public static void setEncrypted(String key, String value) {
        try {
            properties.setProperty(key, Encrypter.encryptString(value));
        } catch (Exception exp) {
            throw new RuntimeException(exp);
        }

    }

    public static void clear(String key) {
        try {
            properties.remove(key);
        } catch (Exception exp) {
            throw new RuntimeException(exp);
        }

    }

    public static void flushChanges() {
        // Overwrites the file with every in-memory entry; comments and ordering from the original
        // file are not kept.
        try (FileOutputStream out = new FileOutputStream(fileName)) {
            properties.store(out, "");
        } catch (Exception exp) {
            throw new RuntimeException(exp);
        }

    }
}
