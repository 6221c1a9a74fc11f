/*
 * Implements BaseDdlWrapper on a plain DataSource. The dialect builds the SQL for reading tables,
 * columns, indexes and table names; this class runs that SQL through JdbcUtils and maps the rows
 * into DdlTableWrap, DdlColumnWrap and DdlIndexWrap. Dialect and schema are resolved on first use
 * and cached in fields, so later calls reuse them. exec passes every statement through
 * ExeSqlProxy, which can stop it from running.
 */
package site.sorghum.ddl.mybatis.plus;

import java.sql.Connection;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import lombok.RequiredArgsConstructor;
import lombok.Setter;
import lombok.SneakyThrows;

import site.sorghum.ddl.DDLDialect;
import site.sorghum.ddl.DDLDialectFactory;
import site.sorghum.ddl.base.BaseDdlWrapper;
import site.sorghum.ddl.entity.DdlColumnWrap;
import site.sorghum.ddl.entity.DdlIndexWrap;
import site.sorghum.ddl.entity.DdlTableWrap;
import site.sorghum.ddl.extra.Convert;
import site.sorghum.ddl.extra.IgnoreHashMap;
import site.sorghum.ddl.extra.JdbcUtils;
import site.sorghum.ddl.proxy.ExeSqlProxy;

/**
 * BaseDdlWrapper over one DataSource, apart from the MyBatis part so that only Plus's names apply.
 */
@RequiredArgsConstructor
public class MybatisPlusDdlWrapper implements BaseDdlWrapper {
    @Setter
    private DDLDialect dialect = null;

    private final DataSource dataSource;

    /**
     * Package-private cache of the resolved schema; null means schema() has not resolved it yet.
     */
    String schema;

    @Override
    public DDLDialect dialect() {
        // Guessed from the JDBC URL once; a dialect given through the setter skips the guess.
        if (dialect == null) {
            // If guess throws, the field stays null, so the next call guesses again.
            dialect = DDLDialectFactory.guess(dataSource);
        }
        return dialect;
    }

    @Override
    public void exec(String sql, Object... args) {
        // The proxy sees every statement first; when its result asks for a forced return the
        // statement is skipped, otherwise it runs with args bound as parameters.
        if (ExeSqlProxy.exeSql(sql, args).isForceReturn()) return;
        JdbcUtils.executeUpdate(dataSource, sql, args);
    }

    @Override
    public DdlTableWrap fromDataSource(String tableName) {
        // The dialect drives the read and hands the SQL it builds to these callbacks: sql2List for
        // one-column results, and the three lambdas to map the table row, the column rows and the
        // index rows.
        return dialect().fromDataSource(schema(), tableName, this::sql2List,
                tableSql -> {
                    // Keys are matched case-insensitively and trimmed, so the aliases read below
                    // still match when the driver changes their case, as PostgreSQL does by
                    // folding unquoted aliases to lower case.
                    IgnoreHashMap<Object> row = new IgnoreHashMap<>(JdbcUtils.queryForMap(dataSource, tableSql), IgnoreHashMap.IgnoreRule.CASE_INSENSITIVE_AND_TRIM);
                    DdlTableWrap ddlTableWrap = new DdlTableWrap();
                    ddlTableWrap.setName(tableName);
                    ddlTableWrap.setRemarks(Convert.toString(row.get("remarks")));
                    return ddlTableWrap;
                },
                columnsSql -> JdbcUtils.queryForList(dataSource, columnsSql).stream().map(it -> {
                    IgnoreHashMap<Object> row = new IgnoreHashMap<>(it, IgnoreHashMap.IgnoreRule.CASE_INSENSITIVE_AND_TRIM);
                    DdlColumnWrap ddlColumnWrap = new DdlColumnWrap();
                    ddlColumnWrap.setTable(tableName);
                    ddlColumnWrap.setName(Convert.toString(row.get("name")));
                    ddlColumnWrap.setDbType(Convert.toString(row.get("dbType")));
                    ddlColumnWrap.setSize(Convert.toInt(row.get("size")));
                    ddlColumnWrap.setDigit(Convert.toInt(row.get("digit")));
                    ddlColumnWrap.setIsNullable(Convert.toBoolean(row.get("isNullable")));
                    ddlColumnWrap.setDefaultValue(Convert.toString(row.get("defaultValue")));
                    ddlColumnWrap.setRemarks(Convert.toString(row.get("remarks")));
                    return ddlColumnWrap;
                }).collect(Collectors.toList()),
                indexSql -> JdbcUtils.queryForList(dataSource, indexSql).stream().map(it -> {
                    IgnoreHashMap<Object> row = new IgnoreHashMap<>(it, IgnoreHashMap.IgnoreRule.CASE_INSENSITIVE_AND_TRIM);
                    DdlIndexWrap indexDdlWrap = new DdlIndexWrap();
                    indexDdlWrap.setTable(tableName);
                    indexDdlWrap.setIndexName(Convert.toString(row.get("indexName")));
                    indexDdlWrap.setUnique(Convert.toBoolean(row.get("isUnique")));
                    // An index's columns arrive as one comma-separated string; "c, b" becomes [c,
                    // b] after split and trim, keeping the string's order. When the value is null,
                    // the column names are left unset.
                    String columnNames = Convert.toString(row.get("columnNames"));
                    if (columnNames != null) {
                        indexDdlWrap.setColumnNames(Arrays.stream(columnNames.split(",")).map(String::trim).collect(Collectors.toList()));
                    }
                    return indexDdlWrap;
                }).collect(Collectors.toList()));
    }

    @Override
    public List<String> fetchAllTables() {
        return dialect().fetchAllTableNames(schema(), this::sql2List);
    }

    /**
     * Keeps the first value each row map iterates, drops nulls and turns the rest into strings, so
     * a query listing table names yields a list of names.
     */
    private List<String> sql2List(String sql) {
        return JdbcUtils.queryForList(dataSource, sql).stream()
                .map(it -> it.values().iterator().next())
                .filter(Objects::nonNull)
                .map(Object::toString)
                .collect(Collectors.toList());
    }

    @SneakyThrows
    @Override
    public String schema() {
        // Resolved once; when the driver reports no schema (MySQL, MariaDB), the catalog is used.
        if (schema != null) return schema;
        // The connection is opened just for this lookup and closed by try-with-resources; only the
        // resolved name is kept.
        try (Connection conn = dataSource.getConnection()) {
            schema = conn.getSchema();
            if (schema == null) schema = conn.getCatalog();
        }
        return schema;
    }
}
