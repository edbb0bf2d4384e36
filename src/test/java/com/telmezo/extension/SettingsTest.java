/*
 * Checks ApplicareProperties and SQLProperties against the copies that TestHome makes. The tests
 * share the loaded classes and one copied Applicare.props, so a value flushed by one test stays on
 * disk for the rest. Only the home test loads a separate copy of the class, with telmezo_home
 * unset.
 */
package com.telmezo.extension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.telmezo.extension.utils.ApplicareProperties;
import com.telmezo.extension.utils.SQLProperties;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Paths;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The rules of the two settings files that callers rest on. */
public class SettingsTest {

    @BeforeAll
    public static void prepareHome() throws Exception {
        TestHome.prepare();
    }

    @Test
    public void numbersFallBackOnAbsentAndNonNumericValues() {
        // count.limit holds 25, count.absent is unset and count.text is not a number; getLong
        // returns the given default 7 for the last two.
        assertEquals(25, ApplicareProperties.getLong("count.limit", 7));
        assertEquals(7, ApplicareProperties.getLong("count.absent", 7));
        assertEquals(7, ApplicareProperties.getLong("count.text", 7));
        // Without a default, getInteger gives 0 for both the unset and the non-numeric key.
        assertEquals(25, ApplicareProperties.getInteger("count.limit"));
        assertEquals(0, ApplicareProperties.getInteger("count.absent"));
        assertEquals(0, ApplicareProperties.getInteger("count.text"));
    }

    @Test
    public void setEncryptedChangesMemoryUntilFlushChanges() throws Exception {
        // Encrypts into memory only; the file still lacks the key, as the next check shows.
        ApplicareProperties.setEncrypted("test.secret", "hidden");
        assertEquals("hidden", ApplicareProperties.getEncrypted("test.secret"));
        assertNull(TestHome.onDisk().getProperty("test.secret"));

        // After flushing, the file holds cipher text, and plain get returns that same raw text,
        // not the decrypted value.
        ApplicareProperties.flushChanges();
        String stored = TestHome.onDisk().getProperty("test.secret");
        assertNotEquals("hidden", stored);
        assertEquals(stored, ApplicareProperties.get("test.secret"));
    }

    @Test
    public void homeIsDerivedFromTheClassesFolderWithoutTelmezoHome() throws Exception {
        URL classes = ApplicareProperties.class.getProtectionDomain().getCodeSource().getLocation();
        // clearProperty returns the old value so that finally can restore it for later tests.
        String home = System.clearProperty("telmezo_home");
        // A null parent and only the classes folder force a fresh ApplicareProperties whose static
        // setup runs again without telmezo_home.
        try (URLClassLoader fresh = new URLClassLoader(new URL[] { classes }, null)) {
            Class<?> loaded = fresh.loadClass(ApplicareProperties.class.getName());
            // target/classes lies under the project folder, which becomes the home
            assertEquals(Paths.get("").toAbsolutePath().toString(), loaded.getField("applicareHome").get(null));
        } finally {
            System.setProperty("telmezo_home", home);
        }
    }

    @Test
    public void keyMissingFromSqlPropertiesGivesNull() {
        // A key absent from SQLProperty.props yields null, not an exception.
        assertNull(SQLProperties.get("no_such_key"));
    }
}
