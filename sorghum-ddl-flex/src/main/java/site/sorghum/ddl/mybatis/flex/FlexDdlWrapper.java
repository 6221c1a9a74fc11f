/*
 * Connects the DDL core to a plain DataSource. It runs update statements unless the SQL proxy ends
 * them first, and reads table, column and index metadata by giving the dialect callbacks that run
 * its queries and map result rows into wraps. The dialect and schema are each looked up on first
 * use and then reused, and the setter can supply a dialect before detection ever runs. Row keys
 * are matched ignoring case and surrounding whitespace, so dialect queries only need the expected
 * aliases in any letter case.
 */
package site.sorghum.ddl.mybatis.flex;

import java.sql.Connection;
import java.util.Arrays;
import java.util.Collections;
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

@RequiredArgsConstructor
public class FlexDdlWrapper implements BaseDdlWrapper {

    @SneakyThrows
    @Override
    public DDLDialect dialect() {
        // The dialect is detected once, from the JDBC URL of a short-lived connection that
        // try-with-resources closes, and the cached value is returned from then on.
        if (dialect == null) {
            try (Connection conn = dataSource.getConnection()) {
                dialect = DDLDialectFactory.guess(conn.getMetaData().getURL());
            }
        }
        return dialect;
    }

    /**
     * Setting a dialect before the first call to dialect() skips URL-based detection.
     */
    @Setter
    private DDLDialect dialect = null;

    private final DataSource dataSource;


    @Override
    public void exec(String sql, Object... args) {
        // The proxy sees every statement first; when its result reports forceReturn, nothing is
        // sent to the data source.
        if (ExeSqlProxy.exeSql(sql, args).isForceReturn()) return;
        JdbcUtils.executeUpdate(dataSource, sql, args);
    }


    @Override
    public DdlTableWrap fromDataSource(String tableName) {

        // The dialect builds the metadata SQL for this schema and table and calls back into these
        // lambdas with it: one for the table row, one for column rows and one for index rows.
        return dialect().fromDataSource(
                this.schema(), tableName, this::sql2List,
                tableSql -> {
                    Map<String, Object> map = JdbcUtils
                            .queryForMap(dataSource, tableSql);
                    // IgnoreHashMap lets "REMARKS" and "remarks" resolve to the same key.
                    IgnoreHashMap<Object> row = new IgnoreHashMap<>(map, IgnoreHashMap.IgnoreRule.CASE_INSENSITIVE_AND_TRIM);

                    DdlTableWrap ddlTableWrap = new DdlTableWrap();
                    ddlTableWrap.setName(tableName);
                    ddlTableWrap.setRemarks(Convert.toString(row.get("remarks")));
                    return ddlTableWrap;
                },
                columnsSql -> {
                    // Each result row becomes one column wrap, read from the aliases name, dbType,
                    // size, digit, isNullable, defaultValue and remarks.
                    List<Map<String, Object>> mapList = JdbcUtils
                            .queryForList(dataSource, columnsSql);
                    return mapList.stream().map(it -> {
                        DdlColumnWrap ddlColumnWrap = new DdlColumnWrap();
                        IgnoreHashMap<Object> row = new IgnoreHashMap<>(it, IgnoreHashMap.IgnoreRule.CASE_INSENSITIVE_AND_TRIM);
                        ddlColumnWrap.setTable(tableName);
                        ddlColumnWrap.setName(Convert.toString(row.get("name")));
                        ddlColumnWrap.setDbType(Convert.toString(row.get("dbType")));
                        ddlColumnWrap.setSize(Convert.toInt(row.get("size")));
                        ddlColumnWrap.setDigit(Convert.toInt(row.get("digit")));
                        ddlColumnWrap.setIsNullable(Convert.toBoolean(row.get("isNullable")));
                        ddlColumnWrap.setDefaultValue(Convert.toString(row.get("defaultValue")));
                        ddlColumnWrap.setRemarks(Convert.toString(row.get("remarks")));
                        return ddlColumnWrap;
                    }).collect(Collectors.toList());
                },
                indexSql -> {
                    List<Map<String, Object>> rowList = JdbcUtils
                            .queryForList(dataSource, indexSql);

                    return rowList.stream().map(it -> {
                        DdlIndexWrap indexDdlWrap = new DdlIndexWrap();
                        IgnoreHashMap<Object> row = new IgnoreHashMap<>(it, IgnoreHashMap.IgnoreRule.CASE_INSENSITIVE_AND_TRIM);
                        indexDdlWrap.setTable(tableName);
                        indexDdlWrap.setIndexName(Convert.toString(row.get("indexName")));
                        indexDdlWrap.setUnique(Convert.toBoolean(row.get("isUnique")));

                        // An index's columns arrive as one comma-separated string, so "id, name"
                        // becomes [id, name] after split and trim; null leaves the column names
                        // unset.
                        String columnNames = Convert.toString(row.get("columnNames"));

                        if (columnNames != null) {
                            indexDdlWrap.setColumnNames(Arrays.stream(columnNames.split(",")).map(String::trim).collect(Collectors.toList()));
                        }
                        return indexDdlWrap;
                    }).collect(Collectors.toList());
                }
        );
    }


    @Override
    public List<String> fetchAllTables() {
        return dialect().fetchAllTableNames(this.schema(), this::sql2List);
    }

    /**
     * 执行 sql 返回字符串列表
     */
    private List<String> sql2List(String sql) {
        // Keeps one value per row, the first one the row map's values() yields, and drops rows
        // where that value is null.
        List<Map<String, Object>> dataList = JdbcUtils.queryForList(dataSource, sql);

        if (dataList.isEmpty()) return Collections.emptyList();
        Map<String, Object> first = dataList.get(0);
        // A null first row gives an empty list even when later rows hold values.
        if (first == null) return Collections.emptyList();
        return dataList.stream()
                .map(Map::values)
                .map(it -> it.iterator().next())
                .map(it -> it == null ? null : it.toString())
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    /**
     * Cached by schema(); null means it has not been resolved yet.
     */
    String schema;

    @SneakyThrows
    @Override
    public String schema() {
        if (schema != null) return schema;
        try (Connection conn = dataSource.getConnection()) {
            schema = conn.getSchema();
            // When the driver reports no schema the catalog name is used; if both are null the
            // lookup repeats on the next call.
            if (schema == null) schema = conn.getCatalog();
        }
        return schema;
    }
}
