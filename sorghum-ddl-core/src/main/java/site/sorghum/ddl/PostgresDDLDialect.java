/*
 * Fills in the PostgreSQL parts of DDLDialect: double-quoted identifiers and its type map.
 * Comments are read through obj_description and col_description, and indexes from the pg_catalog
 * tables. Comments are written as separate COMMENT ON COLUMN statements that follow CREATE TABLE
 * or ADD COLUMN.
 */
package site.sorghum.ddl;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import site.sorghum.ddl.entity.DdlColumnWrap;
import site.sorghum.ddl.entity.DdlIndexWrap;

/**
 * PostgreSQL. It binds no values in DDL, so a comment is written in as a literal.
 */
public class PostgresDDLDialect extends DDLDialect {
    /**
     * Built once and shared by every instance. Keys are boxed types because columnType boxes
     * primitives before the lookup.
     */
    private static final Map<Class<?>, String> COLUMN_TYPES = new HashMap<>();

    static {
        COLUMN_TYPES.put(Integer.class, "integer");
        COLUMN_TYPES.put(Long.class, "bigint");
        COLUMN_TYPES.put(Boolean.class, "boolean");
        COLUMN_TYPES.put(Double.class, "double precision");
        COLUMN_TYPES.put(Float.class, "real");
        COLUMN_TYPES.put(BigDecimal.class, "numeric(10,2)");
        COLUMN_TYPES.put(Date.class, "timestamp");
        COLUMN_TYPES.put(LocalDateTime.class, "timestamp");
        COLUMN_TYPES.put(LocalDate.class, "date");
    }

    public PostgresDDLDialect() {
        super("\"", COLUMN_TYPES);
    }

    @Override
    public String dropIndex(String tableName, DdlIndexWrap index) {
        // PostgreSQL names indexes at schema level, so the table name is not used here.
        return "DROP INDEX " + quote(index.getIndexName());
    }

    @Override
    protected String tableSql(String schema, String tableName) {
        return "SELECT obj_description(format('%I.%I', table_schema, table_name)::regclass, 'pg_class') AS remarks"
                + " FROM information_schema.tables" + where(schema, tableName);
    }

    @Override
    protected String columnRemarks() {
        // The column's ordinal_position is passed as its attribute number within the table.
        return "col_description(format('%I.%I', table_schema, table_name)::regclass, ordinal_position)";
    }

    @Override
    protected String indexesSql(String schema, String tableName) {
        // indkey lists the indexed attribute numbers, and unnest WITH ORDINALITY numbers them.
        // string_agg therefore joins the column names in key order, and the indisprimary test
        // removes the key.
        return "SELECT i.relname AS indexName, x.indisunique AS isUnique,"
                + " string_agg(a.attname, ',' ORDER BY k.n) AS columnNames"
                + " FROM pg_index x JOIN pg_class t ON t.oid = x.indrelid JOIN pg_class i ON i.oid = x.indexrelid"
                + " JOIN pg_namespace s ON s.oid = t.relnamespace"
                + " CROSS JOIN LATERAL unnest(x.indkey) WITH ORDINALITY AS k(attnum, n)"
                + " JOIN pg_attribute a ON a.attrelid = t.oid AND a.attnum = k.attnum"
                + " WHERE s.nspname = " + literal(schema) + " AND t.relname = " + literal(tableName)
                + " AND NOT x.indisprimary GROUP BY i.relname, x.indisunique";
    }

    @Override
    protected List<String> columnComments(DdlColumnWrap column) {
        // A column without a comment adds no statement.
        if (!hasText(column.getRemarks())) {
            return Collections.emptyList();
        }
        // For example, COMMENT ON COLUMN "user"."name" IS 'User''s name'. The table is not
        // qualified with a schema.
        return Collections.singletonList("COMMENT ON COLUMN " + quote(column.getTable()) + "." + quote(column.getName())
                + " IS " + literal(column.getRemarks()));
    }
}
