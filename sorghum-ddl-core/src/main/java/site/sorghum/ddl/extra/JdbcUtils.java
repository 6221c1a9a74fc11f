/*
 * Runs SQL through PreparedStatements and returns rows as maps keyed by column label. No
 * connection, statement or result set outlives the call that opened it.
 */
package site.sorghum.ddl.extra;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import site.sorghum.ddl.exception.DdlException;

/**
 * Plain JDBC over a DataSource. Each call borrows one connection and closes it, binds the values
 * as parameters, and turns a SQLException into a DdlException.
 */
public class JdbcUtils {
    public static int executeUpdate(DataSource dataSource, String sql, Object... args) {
        // Resources close in reverse order, statement before connection, even when execution
        // throws.
        try (Connection conn = dataSource.getConnection();
             PreparedStatement ps = prepare(conn, sql, args)) {
            return ps.executeUpdate();
        } catch (SQLException e) {
            throw new DdlException(e);
        }
    }

    /**
     * The first row, or an empty map.
     */
    public static Map<String, Object> queryForMap(DataSource dataSource, String sql, Object... args) {
        List<Map<String, Object>> rows = queryForList(dataSource, sql, args);
        // The empty map returned here is immutable, unlike the row maps.
        return rows.isEmpty() ? Collections.emptyMap() : rows.get(0);
    }

    /**
     * Every row, each keyed by column label in the order the query selects them.
     */
    public static List<Map<String, Object>> queryForList(DataSource dataSource, String sql, Object... args) {
        try (Connection conn = dataSource.getConnection();
             PreparedStatement ps = prepare(conn, sql, args);
             ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData meta = rs.getMetaData();
            List<Map<String, Object>> rows = new ArrayList<>();
            while (rs.next()) {
                // LinkedHashMap keeps the select order. A label repeated in the select keeps only
                // its last value.
                Map<String, Object> row = new LinkedHashMap<>();
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    // getColumnLabel gives the AS alias when there is one, which is how the
                    // dialects' camelCase names reach the rows.
                    row.put(meta.getColumnLabel(i), rs.getObject(i));
                }
                rows.add(row);
            }
            return rows;
        } catch (SQLException e) {
            throw new DdlException(e);
        }
    }

    private static PreparedStatement prepare(Connection conn, String sql, Object... args) throws SQLException {
        PreparedStatement ps = conn.prepareStatement(sql);
        // A null args array binds nothing.
        for (int i = 0; args != null && i < args.length; i++) {
            // JDBC parameters are numbered from 1.
            ps.setObject(i + 1, args[i]);
        }
        return ps;
    }
}
