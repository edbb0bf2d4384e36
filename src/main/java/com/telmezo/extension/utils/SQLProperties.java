/*
 * Holds named SQL statements read once, at class initialization, from ext/SQLProperty.props under
 * the Applicare home. This forces ApplicareProperties to initialize first so that it can supply
 * that directory. get logs the key and returns null for an unknown key.
 */
package com.telmezo.extension.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class SQLProperties {

    private static Properties properties = new Properties();
    public static String fileName = null;

    static {

        String jarExecutionPath = null;
        try {
            jarExecutionPath = new File(ApplicareProperties.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath()).getParent();
        } catch (Exception err) {
            err.printStackTrace();
        }

        // With a home of /opt/app on Unix, this resolves to /opt/app/ext/SQLProperty.props.
        fileName = ApplicareProperties.applicareHome + File.separator + "ext" + "/SQLProperty.props";
        reload();
    }


    public static String get(String prop) {
        String val = properties.getProperty(prop);
        if (val == null) {
            System.err.println("Requested property not found in property file " + prop);
        }
        return val;
    }

    public static void reload() {
        // Merges into the current set; if the file cannot be read at startup, the set stays empty
        // and get returns null for every key.
        try (FileInputStream in = new FileInputStream(fileName)) {
            properties.load(in);
        } catch (Exception err) {
            System.err.println("Unable to load Applicare properties file from: " + fileName);
        }
    }

    public static void flushChanges() {
        try (FileOutputStream out = new FileOutputStream(fileName)) {
            // Writes every in-memory entry back to the file, replacing its contents.
            properties.store(out, "");
        } catch (Exception exp) {
            throw new RuntimeException(exp);
        }

    }
}
