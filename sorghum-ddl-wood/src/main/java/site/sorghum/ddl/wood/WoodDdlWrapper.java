/*
 * Adapts a Wood DbContext to the BaseDdlWrapper contract. The active DDLDialect builds the SQL for
 * reading table, column, index and table-name metadata, and this class runs that SQL through the
 * context and maps the result rows back into DdlTableWrap, DdlColumnWrap and DdlIndexWrap objects.
 * The dialect can be set through the setter or is guessed on first use from the data source.
 * Statements sent through exec are first offered to ExeSqlProxy, and checked SQLExceptions are
 * rethrown as DdlException.
 */
package site.sorghum.ddl.wood;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

import org.noear.wood.DbContext;
import org.noear.wood.DbContextMetaData;

import site.sorghum.ddl.DDLDialect;
import site.sorghum.ddl.DDLDialectFactory;
import site.sorghum.ddl.base.BaseDdlWrapper;
import site.sorghum.ddl.entity.DdlColumnWrap;
import site.sorghum.ddl.entity.DdlIndexWrap;
import site.sorghum.ddl.entity.DdlTableWrap;
import site.sorghum.ddl.exception.DdlException;
import site.sorghum.ddl.extra.Convert;
import site.sorghum.ddl.extra.IgnoreHashMap;
import site.sorghum.ddl.extra.IgnoreHashMap.IgnoreRule;
import site.sorghum.ddl.proxy.ExeSqlProxy;

import static java.util.stream.Collectors.toList;

@Slf4j
public class WoodDdlWrapper implements BaseDdlWrapper {
    @Setter
    private DDLDialect dialect = null;
    private final DbContext dbContext;


    /**
     * Metadata is initialised here because dialect() and schema() both read getMetaData() later.
     */
    public WoodDdlWrapper(DbContext dbContext) {
        this.dbContext = dbContext;
        dbContext.initMetaData();
    }

    /**
     * 执行sql
     *
     * @param sql  sql
     * @param args args
     */
    @Override
    public void exec(String sql, Object... args) {
        // 执行sql
        if (ExeSqlProxy.exeSql(sql, args).isForceReturn()) {
            // When the proxy reports a forced return, the statement never reaches the database.
            return;
        }
        try {
            dbContext.sql(sql, args).execute();
        } catch (SQLException e) {
            throw new DdlException(e);
        }
    }

    @Override
    public DDLDialect dialect() {
        // The guessed dialect is cached in the field, so guessing happens once; a dialect set
        // beforehand through the setter is used as is.
        if (dialect == null) {
            dialect = DDLDialectFactory.guess(dbContext.getMetaData().getDataSource());
        }
        return dialect;
    }

    /**
     * 取出数据源表结构
     *
     * @param tableName 表名
     */
    @Override
    public DdlTableWrap fromDataSource(String tableName) {
        // The dialect receives the schema and four callbacks: sql2List for single-column lookups,
        // then one lambda each for the table, column and index queries it builds. Each lambda runs
        // that SQL and maps the rows.
        return dialect().fromDataSource(schema(), tableName, this::sql2List,
                tableSql -> {
                    try {
                        // getMap reads a single row, and only its remarks value is used; the table
                        // name comes from the argument, not from the row.
                        Map<String, Object>              map          = dbContext.sql(tableSql).getMap();
                        // Rows are wrapped with the CASE_INSENSITIVE_AND_TRIM rule before the
                        // keyed lookups below, rather than read from the driver map directly.
                        IgnoreHashMap<Object>            row          = new IgnoreHashMap<>(map, IgnoreRule.CASE_INSENSITIVE_AND_TRIM);
                        DdlTableWrap                     ddlTableWrap = new DdlTableWrap();
                        ddlTableWrap.setName(tableName);
                        ddlTableWrap.setRemarks(Convert.toString(row.get("remarks")));
                        return ddlTableWrap;
                    } catch (SQLException e) {
                        throw new DdlException(e);
                    }
                },
                columnsSql -> {
                    try {
                        List<Map<String, Object>> columnsMap = dbContext.sql(columnsSql).getMapList();
                        return columnsMap.stream().map(it -> {
                            DdlColumnWrap           ddlColumnWrap = new DdlColumnWrap();
                            IgnoreHashMap<Object>   row = new IgnoreHashMap<>(it, IgnoreRule.CASE_INSENSITIVE_AND_TRIM);
                            // Every column is tagged with the requested table name; the row itself
                            // is only read for the attributes below.
                            ddlColumnWrap.setTable(tableName);
                            ddlColumnWrap.setName(Convert.toString(row.get("name")));
                            ddlColumnWrap.setDbType(Convert.toString(row.get("dbType")));
                            ddlColumnWrap.setSize(Convert.toInt(row.get("size")));
                            ddlColumnWrap.setDigit(Convert.toInt(row.get("digit")));
                            ddlColumnWrap.setIsNullable(Convert.toBoolean(row.get("isNullable")));
                            ddlColumnWrap.setDefaultValue(Convert.toString(row.get("defaultValue")));
                            ddlColumnWrap.setRemarks(Convert.toString(row.get("remarks")));
                            return ddlColumnWrap;
                        }).collect(toList());
                    } catch (SQLException e) {
                        throw new DdlException(e);
                    }
                },
                indexSql -> {
                    try {
                        List<Map<String, Object>> indexMap = dbContext.sql(indexSql).getMapList();
                        return indexMap.stream().map(it -> {
                            DdlIndexWrap        indexDdlWrap = new DdlIndexWrap();
                            IgnoreHashMap<Object> row = new IgnoreHashMap<>(it, IgnoreRule.CASE_INSENSITIVE_AND_TRIM);
                            indexDdlWrap.setTable(tableName);
                            indexDdlWrap.setIndexName(Convert.toString(row.get("indexName")));
                            indexDdlWrap.setUnique(Convert.toBoolean(row.get("isUnique")));
                            // The index columns arrive as one comma-separated string. For example,
                            // "id, name" becomes ["id", "name"] after trimming. A null value
                            // leaves the column list unset.
                            String columnNames = Convert.toString(row.get("columnNames"));
                            if(columnNames != null){
                                indexDdlWrap.setColumnNames(Arrays.stream(columnNames.split(","))
                                        .map(String::trim).collect(toList()));
                            }
                            return indexDdlWrap;
                        }).collect(toList());
                    } catch (SQLException e) {
                        throw new DdlException(e);
                    }
                }
        );
    }

    @Override
    public List<String> fetchAllTables() {
        return dialect().fetchAllTableNames(schema(), this::sql2List);
    }

    private List<String> sql2List(String sql) {
        try {
            List<Map<String, Object>> dataList = dbContext.sql(sql).getMapList();
            // An empty result yields an empty list rather than an error.
            if (dataList.isEmpty()) {
                return Collections.emptyList();
            }
            Map<String, Object> first = dataList.get(0);
            // Only the first row is checked for null; later rows are assumed present.
            if (first == null) {
                return Collections.emptyList();

            }
            // Each row contributes the first value its map iterates, converted with toString. Rows
            // whose value is null are dropped. For example, rows {t=a}, {t=b} and {t=null} give
            // ["a", "b"].
            return dataList.stream()
                    .map(Map::values)
                    .map(it -> it.iterator().next())
                    .map(it -> it == null ? null : it.toString())
                    .filter(Objects::nonNull)
                    .collect(toList());
        } catch (SQLException e) {
            throw new DdlException(e);
        }
    }

    @Override
    public String schema() {
        DbContextMetaData metaData = dbContext.getMetaData();
        // A reported schema wins. Otherwise the catalog is returned, which may itself be null.
        if (metaData.getSchema() != null) {
            return metaData.getSchema();
        }
        return metaData.getCatalog();
    }
}
