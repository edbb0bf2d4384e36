package com.telmezo.extension;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

/**
 * Copies the tracked test settings to target/test-home and points telmezo_home at the copy, once
 * per JVM and before the settings classes load.
 */
public class TestHome {

    public static final Path HOME = Paths.get("target", "test-home").toAbsolutePath();
    private static final Path SOURCE = Paths.get("src", "test", "resources", "home");
    private static boolean prepared;

    public static synchronized void prepare() throws Exception {
        // A second call copies nothing, so settings rewritten by an earlier test keep their
        // changes.
        if (prepared)
            return;
        for (String file : new String[] { "Applicare.props", "ext/SQLProperty.props" }) {
            Files.createDirectories(HOME.resolve(file).getParent());
            // Each JVM starts from the tracked files, overwriting what an earlier build left.
            Files.copy(SOURCE.resolve(file), HOME.resolve(file), StandardCopyOption.REPLACE_EXISTING);
        }
        // Set after copying, so the files exist whenever the settings classes read this home.
        System.setProperty("telmezo_home", HOME.toString());
        prepared = true;
    }

    /** Applicare.props as it stands on disk. */
    public static Properties onDisk() throws Exception {
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(HOME.resolve("Applicare.props").toFile())) {
            p.load(in);
        }
        return p;
    }
}
