/*
 * Reads and changes database structure through a plain DataSource. The dialect and schema are each
 * looked up from a connection on first use and then kept in fields. fromDataSource and
 * fetchAllTables pass the dialect the schema plus callbacks; each callback runs the dialect's
 * generated SQL with JdbcUtils and maps the result rows into table, column or index wraps. exec
 * gives ExeSqlProxy the first say before any statement reaches the database.
 */
package site.sorghum.ddl.mybatis;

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

/**
 * Mybatis DdlWrapper
 *
 */
@RequiredArgsConstructor
public class MybatisDdlWrapper implements BaseDdlWrapper {
    /**
     * Null until first needed; a dialect set through the setter is returned as is, so the
     * URL-based guess never runs.
     */
    @Setter
    private DDLDialect dialect = null;
    private final DataSource dataSource;
    /**
     * Filled and cached by schema(); it has package access, so code in this package can preset it
     * and skip the lookup.
     */
    String schema;

    @SneakyThrows
    public DDLDialect dialect() {
        if (dialect == null) {
            // The connection is opened only to read its JDBC URL, and try-with-resources closes it
            // straight after.
            try (Connection conn = dataSource.getConnection()) {
                dialect = DDLDialectFactory.guess(conn.getMetaData().getURL());
            }
        }
        return dialect;
    }

    @Override
    public void exec(String sql, Object... args) {
        // When the proxy's result asks to force return, the statement is not run against the data
        // source.
        if (ExeSqlProxy.exeSql(sql, args).isForceReturn()) return;
        
        JdbcUtils.executeUpdate(dataSource, sql, args);
    }

	public DdlTableWrap fromDataSource(final String tableName) {
		return dialect().fromDataSource(schema(), tableName, this::sql2List, tableSql -> {
			Map<String, Object> map = JdbcUtils.queryForMap(dataSource, tableSql);
			IgnoreHashMap<Object> row = new IgnoreHashMap<>(map, IgnoreHashMap.IgnoreRule.CASE_INSENSITIVE_AND_TRIM);
			DdlTableWrap ddlTableWrap = new DdlTableWrap();
			// The table name comes from the argument; only the remarks value is read from the
			// queried row.
			ddlTableWrap.setName(tableName);
			ddlTableWrap.setRemarks(Convert.toString(row.get("remarks")));
			return ddlTableWrap;
		}, columnsSql -> {
			List<Map<String, Object>> mapList = JdbcUtils.queryForList(dataSource, columnsSql);
			return mapList.stream().map(it->{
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
		}, indexSql -> {
			List<Map<String, Object>> mapList = JdbcUtils.queryForList(dataSource, indexSql);
			return mapList.stream().map(it->{
				DdlIndexWrap indexDdlWrap = new DdlIndexWrap();
				IgnoreHashMap<Object> row = new IgnoreHashMap<>(it, IgnoreHashMap.IgnoreRule.CASE_INSENSITIVE_AND_TRIM);
				indexDdlWrap.setTable(tableName);
				indexDdlWrap.setIndexName(Convert.toString(row.get("indexName")));
				indexDdlWrap.setUnique(Convert.toBoolean(row.get("isUnique")));
				String columnNames = Convert.toString(row.get("columnNames"));
				// A null value leaves the index's column list unset; otherwise, for example, "a,
				// b" is split on commas and trimmed into [a, b].
				if (columnNames != null) {
					indexDdlWrap.setColumnNames(Arrays.stream(columnNames.split(","))
							.map(String::trim)
							.collect(Collectors.toList()));
				}
				return indexDdlWrap;
			}).collect(Collectors.toList());
		});
	}

	public List<String> fetchAllTables() {
		return dialect().fetchAllTableNames(schema(), this::sql2List);
	}

	/**
	 * Keeps the first value of each row in the row map's iteration order, so it suits
	 * single-column queries; null values are dropped, so rows ["t1"] and [null] give [t1].
	 */
	private List<String> sql2List(String sql) {
		List<Map<String, Object>> dataList = JdbcUtils.queryForList(dataSource, sql);
		if (dataList.isEmpty()) return Collections.emptyList();
		Map<String, Object> first = dataList.get(0);
		if (first == null) {
			return Collections.emptyList();
		}
		return dataList.stream().map(Map::values).map(it -> it.iterator().next())
				.map(it -> null == it ? null : it.toString()).filter(Objects::nonNull)
				.collect(Collectors.toList());
	}

	@SneakyThrows
	public String schema() {
		if (schema != null) {
			return schema;
		}
		// Falls back to the catalog when the driver reports no schema. A non-null answer is
		// cached, but if both are null the lookup runs again on the next call.
		try (Connection conn = this.dataSource.getConnection()) {
			schema = conn.getSchema();
			if (schema == null) {
				schema = conn.getCatalog();
			}
			return schema;
		}
	}
}
