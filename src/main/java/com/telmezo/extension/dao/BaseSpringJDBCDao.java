package com.telmezo.extension.dao;

import com.telmezo.extension.service.ServiceLocator;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Base of the DAOs: a JdbcTemplate over the pool that ServiceLocator builds from Applicare.props.
 */
public class BaseSpringJDBCDao {

    /**
     * Runs as each DAO is constructed, so any failure getting the data source fails that
     * constructor.
     */
    protected JdbcTemplate jdbcTemplate = new JdbcTemplate(ServiceLocator.getInstance().getDataSource());
}
