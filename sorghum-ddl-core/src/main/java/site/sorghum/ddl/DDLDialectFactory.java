/*
 * Chooses a DDLDialect from the prefix of a JDBC URL, either given directly or read from a
 * DataSource's connection metadata. A null URL or any other prefix ends in a DdlException that
 * names the URL.
 */
package site.sorghum.ddl;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import site.sorghum.ddl.exception.DdlException;

/**
 * Picks the dialect from a JDBC URL.
 */
public class DDLDialectFactory {
    public static DDLDialect guess(String jdbcUrl) {
        if (jdbcUrl != null && (jdbcUrl.startsWith("jdbc:mysql:") || jdbcUrl.startsWith("jdbc:mariadb:"))) {
            return new MysqlDDLDialect();
        }
        if (jdbcUrl != null && jdbcUrl.startsWith("jdbc:postgresql:")) {
            return new PostgresDDLDialect();
        }
        throw new DdlException("[Sorghum-DDL] 不支持的数据库:" + jdbcUrl);
    }

    public static DDLDialect guess(DataSource dataSource) {
        // A connection is opened only to read the URL and is closed by the try block. A
        // SQLException is rethrown wrapped in the unchecked DdlException.
        try (Connection conn = dataSource.getConnection()) {
            return guess(conn.getMetaData().getURL());
        } catch (SQLException e) {
            throw new DdlException(e);
        }
    }
}
