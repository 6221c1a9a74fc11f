/*
 * Fills in the MySQL and MariaDB parts of DDLDialect: backtick quoting, its type map, comments
 * read from information_schema and written inline in column definitions, and a literal that also
 * escapes backslashes. Statement order, the column query and the primary-key query all come from
 * the base class.
 */
package site.sorghum.ddl;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import site.sorghum.ddl.entity.DdlColumnWrap;
import site.sorghum.ddl.entity.DdlIndexWrap;

/**
 * MySQL and MariaDB.
 */
public class MysqlDDLDialect extends DDLDialect {
    /**
     * Built once in the static block and shared by every instance. Keys are boxed types because
     * columnType boxes primitives before the lookup.
     */
    private static final Map<Class<?>, String> COLUMN_TYPES = new HashMap<>();

    static {
        COLUMN_TYPES.put(Integer.class, "int");
        COLUMN_TYPES.put(Long.class, "bigint");
        COLUMN_TYPES.put(Boolean.class, "tinyint(1)");
        COLUMN_TYPES.put(Double.class, "double");
        COLUMN_TYPES.put(Float.class, "float");
        COLUMN_TYPES.put(BigDecimal.class, "decimal(10,2)");
        COLUMN_TYPES.put(Date.class, "datetime");
        COLUMN_TYPES.put(LocalDateTime.class, "datetime");
        COLUMN_TYPES.put(LocalDate.class, "date");
    }

    public MysqlDDLDialect() {
        super("`", COLUMN_TYPES);
    }

    @Override
    public String dropIndex(String tableName, DdlIndexWrap index) {
        // MySQL names indexes per table, so DROP INDEX needs ON and the table.
        return "DROP INDEX " + quote(index.getIndexName()) + " ON " + quote(tableName);
    }

    @Override
    protected String tableSql(String schema, String tableName) {
        return "SELECT table_comment AS remarks FROM information_schema.tables" + where(schema, tableName);
    }

    @Override
    protected String columnRemarks() {
        return "column_comment";
    }

    @Override
    protected String indexesSql(String schema, String tableName) {
        // statistics holds one row per index column, so rows are grouped by index. All rows of one
        // index share non_unique, so MIN(non_unique) = 0 is 1 for a unique index. GROUP_CONCAT
        // joins the names with commas in key order, and PRIMARY is MySQL's name for the key index.
        return "SELECT index_name AS indexName, MIN(non_unique) = 0 AS isUnique,"
                + " GROUP_CONCAT(column_name ORDER BY seq_in_index) AS columnNames"
                + " FROM information_schema.statistics" + where(schema, tableName)
                + " AND index_name <> 'PRIMARY' GROUP BY index_name";
    }

    @Override
    protected String columnDefinition(DdlColumnWrap column) {
        // The comment goes inside the column definition, so CREATE TABLE and ADD COLUMN each carry
        // it in one statement and columnComments stays empty.
        return super.columnDefinition(column)
                + (hasText(column.getRemarks()) ? " COMMENT " + literal(column.getRemarks()) : "");
    }

    /**
     * A backslash escapes in MySQL's string literals, so it is doubled first.
     */
    @Override
    protected String literal(String value) {
        // Backslashes are doubled first, then the base class doubles quotes, so a\'b becomes
        // 'a\\''b'. Without this step, a value ending in a backslash would escape the closing
        // quote.
        return super.literal(value.replace("\\", "\\\\"));
    }
}
