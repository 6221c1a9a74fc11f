/*
 * Turns table, column and index wraps into DDL text, and builds the information_schema queries
 * that read a live table back into the same wraps. The base class holds what both databases share.
 * Subclasses supply the quote character, the Java-to-column type map, the comment and index
 * queries, and index dropping. No query is run here: each one is handed to a caller's function,
 * which runs it and maps the rows. Any new SQL added here must pass every name through quote and
 * every value through literal, as the existing statements do.
 */
package site.sorghum.ddl;

import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.function.Function;
import java.util.stream.Collectors;

import site.sorghum.ddl.entity.DdlColumnWrap;
import site.sorghum.ddl.entity.DdlIndexWrap;
import site.sorghum.ddl.entity.DdlTableWrap;

/**
 * The SQL that reads a table's structure and the DDL that changes it. The wrappers run the SQL as
 * text, so names are written into it through {@link #literal(String)}.
 */
public abstract class DDLDialect {
    /**
     * The identifier quote character. quote() wraps a name in it and doubles any copy of it inside
     * the name.
     */
    private final String quote;

    /**
     * By the field's boxed Java type; any other is varchar(255).
     */
    private final Map<Class<?>, String> columnTypes;

    /**
     * Subclasses pass their own static map. It is kept as given and searched on every columnType
     * call, so a later change to the map changes the types chosen.
     */
    protected DDLDialect(String quote, Map<Class<?>, String> columnTypes) {
        this.quote = quote;
        this.columnTypes = columnTypes;
    }

    /**
     * Only base tables of the schema are listed, not views, sorted by name. The query selects the
     * single column table_name, so sql2List's strings are the names.
     */
    public List<String> fetchAllTableNames(String schema, Function<String, List<String>> sql2List) {
        return sql2List.apply("SELECT table_name FROM information_schema.tables WHERE table_schema = " + literal(schema)
                + " AND table_type = 'BASE TABLE' ORDER BY table_name");
    }

    /**
     * Null when the table doesn't exist; else the wrap from tableFn with its columns in ordinal
     * order, its indexes but the primary key, and the key's columns in key order.
     */
    public DdlTableWrap fromDataSource(String schema, String tableName,
                                       Function<String, List<String>> sql2List,
                                       Function<String, DdlTableWrap> tableFn,
                                       Function<String, List<DdlColumnWrap>> columnsFn,
                                       Function<String, List<DdlIndexWrap>> indexesFn) {
        // The existence check runs first, so none of the other three functions is called for a
        // missing table.
        if (sql2List.apply("SELECT table_name FROM information_schema.tables" + where(schema, tableName)).isEmpty()) {
            return null;
        }
        // In both dialects this query selects only remarks, so any name on the wrap comes from
        // tableFn itself.
        DdlTableWrap table = tableFn.apply(tableSql(schema, tableName));
        // size takes the first non-null of three lengths: character length for text, precision for
        // numbers, fractional seconds for time types. For example, varchar(64) gives 64, and
        // decimal(10,2) gives size 10 with digit 2. The camelCase aliases let columnsFn map each
        // row by name.
        table.setColumns(columnsFn.apply("SELECT column_name AS name, data_type AS dbType,"
                + " COALESCE(character_maximum_length, numeric_precision, datetime_precision) AS size,"
                + " numeric_scale AS digit, is_nullable AS isNullable, column_default AS defaultValue,"
                + " " + columnRemarks() + " AS remarks FROM information_schema.columns"
                + where(schema, tableName) + " ORDER BY ordinal_position"));
        // Indexes come from the dialect's own query, which leaves out the primary key.
        table.setIndexes(indexesFn.apply(indexesSql(schema, tableName)));
        // The key's columns are read through key_column_usage in key order. They are copied into
        // an ArrayList so the wrap owns a list of its own.
        table.setPks(new ArrayList<>(sql2List.apply("SELECT k.column_name FROM information_schema.table_constraints t"
                + " JOIN information_schema.key_column_usage k ON k.table_schema = t.table_schema"
                + " AND k.table_name = t.table_name AND k.constraint_name = t.constraint_name"
                + " WHERE t.constraint_type = 'PRIMARY KEY' AND t.table_schema = " + literal(schema)
                + " AND t.table_name = " + literal(tableName) + " ORDER BY k.ordinal_position")));
        return table;
    }

    public List<String> createTable(DdlTableWrap table) {
        // StringJoiner adds the prefix, the comma separators and the closing parenthesis. For
        // example, in MySQL a table user with fields Long id and String name gives CREATE TABLE
        // `user` (`id` bigint NOT NULL, `name` varchar(255), PRIMARY KEY (`id`)).
        StringJoiner body = new StringJoiner(", ", "CREATE TABLE " + quote(table.getName()) + " (", ")");
        table.getColumns().forEach(column -> body.add(columnDefinition(column)));
        // A table with no key columns gets no PRIMARY KEY clause at all.
        if (!table.getPks().isEmpty()) {
            body.add("PRIMARY KEY (" + quoteAll(table.getPks()) + ")");
        }
        // The CREATE statement stays first because the comment statements that follow refer to the
        // table. Indexes are not part of this list.
        List<String> sqls = new ArrayList<>(Collections.singletonList(body.toString()));
        table.getColumns().forEach(column -> sqls.addAll(columnComments(column)));
        return sqls;
    }

    public List<String> addColumn(DdlColumnWrap column) {
        List<String> sqls = new ArrayList<>(Collections.singletonList(
                "ALTER TABLE " + quote(column.getTable()) + " ADD COLUMN " + columnDefinition(column)));
        sqls.addAll(columnComments(column));
        return sqls;
    }

    public String dropColumn(DdlColumnWrap column) {
        // Only the table and column names are used.
        return "ALTER TABLE " + quote(column.getTable()) + " DROP COLUMN " + quote(column.getName());
    }

    public String createIndex(String tableName, DdlIndexWrap index) {
        // Only a unique value of Boolean.TRUE gives UNIQUE; null counts as non-unique. Columns
        // keep their listed order, for example CREATE UNIQUE INDEX `uk_name` ON `user` (`name`,
        // `age`).
        return "CREATE " + (Boolean.TRUE.equals(index.getUnique()) ? "UNIQUE " : "") + "INDEX "
                + quote(index.getIndexName()) + " ON " + quote(tableName) + " (" + quoteAll(index.getColumnNames()) + ")";
    }

    public abstract String dropIndex(String tableName, DdlIndexWrap index);

    /**
     * Selects the table's comment AS remarks.
     */
    protected abstract String tableSql(String schema, String tableName);

    /**
     * A column's comment, in a query on information_schema.columns.
     */
    protected abstract String columnRemarks();

    /**
     * Selects indexName, isUnique and columnNames (comma-separated, in order) of each index but
     * the primary key.
     */
    protected abstract String indexesSql(String schema, String tableName);

    protected String columnDefinition(DdlColumnWrap column) {
        // The type comes from javaType alone; dbType, size and digit are not used here. NOT NULL
        // is added only for Boolean.FALSE, so a null isNullable leaves the column nullable.
        return quote(column.getName()) + " " + columnType(column.getJavaType())
                + (Boolean.FALSE.equals(column.getIsNullable()) ? " NOT NULL" : "");
    }

    protected List<String> columnComments(DdlColumnWrap column) {
        // By default there are no separate comment statements. PostgreSQL overrides this, while
        // MySQL writes its comment inline in columnDefinition.
        return Collections.emptyList();
    }

    protected String columnType(Class<?> javaType) {
        // wrap() boxes a primitive return type: int becomes Integer
        Class<?> type = MethodType.methodType(javaType).wrap().returnType();
        // The first entry whose key is the boxed type or a supertype of it wins. For example, in
        // MySQL int is boxed to Integer and gives int; java.sql.Timestamp matches Date and gives
        // datetime; String matches no key and gives varchar(255).
        return columnTypes.entrySet().stream()
                .filter(it -> it.getKey().isAssignableFrom(type))
                .map(Map.Entry::getValue)
                .findFirst().orElse("varchar(255)");
    }

    protected String quote(String name) {
        // For example, with a backtick the name a`b becomes `a``b`, so a quote inside a name
        // cannot end the identifier.
        return quote + name.replace(quote, quote + quote) + quote;
    }

    protected String quoteAll(List<String> names) {
        return names.stream().map(this::quote).collect(Collectors.joining(", "));
    }

    /**
     * The one way a value is written into SQL text.
     */
    protected String literal(String value) {
        // Single quotes are doubled, so O'Brien becomes 'O''Brien'. MySQL extends this to
        // backslashes.
        return "'" + value.replace("'", "''") + "'";
    }

    protected String where(String schema, String tableName) {
        // information_schema.tables and information_schema.columns both spell these columns this
        // way, so either view can take the clause. The leading space lets it be appended directly.
        return " WHERE table_schema = " + literal(schema) + " AND table_name = " + literal(tableName);
    }

    protected static boolean hasText(String value) {
        // An empty string counts as no text, but a string of spaces does not.
        return value != null && !value.isEmpty();
    }
}
