/*
 * Runs a SQL query through the inherited jdbcTemplate and returns the first column of its single
 * row as an int.
 */
package com.telmezo.extension.dao;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.RowMapper;

public class QueryExecutor extends BaseSpringJDBCDao {

    public int execute(String sql) {
        try {
            return (Integer) jdbcTemplate.queryForObject(sql, new RowMapper() {
                public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
                    return rs.getInt(1);
                }
            });
        } catch (DataAccessException e) {
            e.printStackTrace();
        }
        // Reached on any DataAccessException, including a result with other than one row.
        return 0;
    }
}
