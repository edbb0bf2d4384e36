/*
 * Builds one pooled DataSource from the Applicare database properties, capped at 10 active and 2
 * idle connections, and hands it out through getInstance().getDataSource(). Entries in
 * Applicare.props whose keys start with jdbc. are passed to the driver as connection properties.
 * The constructor probes the pool with a test connection before the instance is usable, and may
 * rewrite the stored password.
 */
package com.telmezo.extension.service;

import com.telmezo.extension.utils.ApplicareProperties;

import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;

public class ServiceLocator {

    /**
     * Created eagerly at class load, so the pool is configured and probed once, on first use of
     * ServiceLocator.
     */
    private static ServiceLocator instance = new ServiceLocator();

    public static ServiceLocator getInstance() {
        return instance;
    }

    private DataSource dataSource;

    private BasicDataSource ds = new BasicDataSource();

    private ServiceLocator() {

        ds.setDriverClassName(ApplicareProperties.get("applicare.dbDriverClass"));
        ds.setUsername(ApplicareProperties.get("applicare.dbUsername"));
        ds.setPassword(ApplicareProperties.getEncrypted("applicare.dbPassword"));
        ds.setUrl(ApplicareProperties.get("applicare.dburl"));
        ds.setValidationQuery(ApplicareProperties.get("applicare.dbTestSQL"));
        ds.setMaxActive(10);
        ds.setMaxIdle(2);
        ds.setMinIdle(1);
        ds.setAccessToUnderlyingConnectionAllowed(true);

        try (FileInputStream in = new FileInputStream(ApplicareProperties.applicareHome + "/Applicare.props")) {
            Properties p = new Properties();
            p.load(in);
            for (Object k : p.keySet()) {
                String key = k + "";
                if (key.startsWith("jdbc.")) {
                    // For example, jdbc.ssl=true in the file becomes connection property ssl with
                    // value true.
                    String name = key.substring("jdbc.".length());
                    ds.addConnectionProperty(name, p.getProperty(key));
                }
            }
        } catch (Exception err) {
            System.err.println("could not load db properties");
            err.printStackTrace();
        }

        // Must be assigned before getConnection runs, because that method probes dataSource rather
        // than ds.
        dataSource = ds;
        // Fall back to a plain-text password and store it encrypted if that one works
        if (!getConnection()) {
            String password = ApplicareProperties.get("applicare.dbPassword");
            ds.setPassword(password);
            dataSource = ds;
            if (getConnection()) {
                ApplicareProperties.setEncrypted("applicare.dbPassword", password);
                ApplicareProperties.flushChanges();
            }
        }
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    /**
     * Opens and closes one connection and returns false only when opening throws SQLException; a
     * failure on close is ignored.
     */
    private boolean getConnection() {
        boolean status = true;
        Connection con = null;
        try {
            con = dataSource.getConnection();
        } catch (SQLException ex) {
            status = false;
        } finally {
            if (con != null) {
                try {
                    con.close();
                } catch (SQLException ex) {
                }
            }
        }
        return status;
    }
}
