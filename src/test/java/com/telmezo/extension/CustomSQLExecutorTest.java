/*
 * Runs CustomSQLExecutor.main end to end against an in-memory H2 database and checks only what it
 * prints. createDatabase seeds the table once for the class, run captures main's output, and the
 * ordered tests share one ServiceLocator, so the first test must run before the others.
 */
package com.telmezo.extension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.telmezo.extension.main.CustomSQLExecutor;
import com.telmezo.extension.service.ServiceLocator;
import com.telmezo.extension.utils.ApplicareProperties;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The jobs, run through CustomSQLExecutor.main as a user runs it. ServiceLocator is built once per
 * JVM, by the first test: only then does Applicare.props still hold the plain-text password.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class CustomSQLExecutorTest {

    private static Connection owner;

    @BeforeAll
    public static void createDatabase() throws Exception {
        // Must come before anything touches the settings classes, so that telmezo_home already
        // points at the copied test home.
        TestHome.prepare();
        // The first connection creates the in-memory database and its user's password.
        owner = DriverManager.getConnection("jdbc:h2:mem:shop;DB_CLOSE_DELAY=-1", "sa", "secret");
        try (Statement st = owner.createStatement()) {
            st.execute("CREATE SCHEMA IF NOT EXISTS SHOP");
            st.execute("CREATE TABLE IF NOT EXISTS SHOP.items (price INT)");
            // Clears rows left by an earlier run in the same JVM: IF NOT EXISTS keeps the old
            // table and DB_CLOSE_DELAY=-1 keeps the database alive, so without this the four rows
            // would be inserted twice.
            st.execute("DELETE FROM SHOP.items");
            st.execute("INSERT INTO SHOP.items VALUES (5), (12), (20), (40)");
        }
    }

    /**
     * Swaps System.out for a buffer while main runs and restores it in finally, even if main
     * throws; the printed text comes back with its trailing newline trimmed.
     */
    private static String run(String key) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            CustomSQLExecutor.main(new String[] { key });
        } finally {
            System.setOut(out);
        }
        return printed.toString().trim();
    }

    @Test
    @Order(1)
    public void firstRunConnectsWithPlainPasswordAndStoresItEncrypted() throws Exception {
        assertEquals("secret", TestHome.onDisk().getProperty("applicare.dbPassword"));

        assertEquals("3", run("item_count"));

        String stored = TestHome.onDisk().getProperty("applicare.dbPassword");
        assertNotEquals("secret", stored);
        // Rereads the file so that getEncrypted decrypts the value now on disk rather than one
        // held from before the run.
        ApplicareProperties.reload();
        assertEquals("secret", ApplicareProperties.getEncrypted("applicare.dbPassword"));
    }

    @Test
    @Order(2)
    public void failingSqlPrintsZero() {
        // An exception escaping main would fail this test, since run does not catch it; the
        // expected text is 0.
        assertEquals("0", run("broken"));
    }

    @Test
    @Order(3)
    public void jdbcPrefixedKeyReachesTheDriver() throws Exception {
        // Reuses the data source built by the first test; SHOP as the current schema is what shows
        // the jdbc-prefixed setting took effect.
        try (Connection con = ServiceLocator.getInstance().getDataSource().getConnection();
                ResultSet rs = con.createStatement().executeQuery("SELECT CURRENT_SCHEMA")) {
            rs.next();
            assertEquals("SHOP", rs.getString(1));
        }
    }
}
