/*
 * Command-line tool that loads the JDBC driver class named in the Applicare properties, then runs
 * the SQL stored under the key given as the first argument and prints its integer result.
 */
package com.telmezo.extension.main;

import com.telmezo.extension.dao.QueryExecutor;
import com.telmezo.extension.utils.ApplicareProperties;
import com.telmezo.extension.utils.SQLProperties;

public class CustomSQLExecutor {

    static {
        try {
            Class.forName(ApplicareProperties.get("applicare.dbDriverClass"));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void main(String[] args) {

        QueryExecutor queryExecutor = new QueryExecutor();
        String sql = SQLProperties.get(args[0]);
        System.out.println(queryExecutor.execute(sql));

    }
}
