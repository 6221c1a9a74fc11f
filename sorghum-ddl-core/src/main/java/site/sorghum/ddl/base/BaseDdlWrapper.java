/*
 * The database side that the dialects and the sync need: running SQL, the dialect, the schema, and
 * reading tables back.
 */
package site.sorghum.ddl.base;

import java.util.List;

import site.sorghum.ddl.DDLDialect;
import site.sorghum.ddl.entity.DdlTableWrap;

public interface BaseDdlWrapper {
    /**
     * The sync sends every statement here with no args.
     */
    void exec(String sql, Object... args);

    DDLDialect dialect();

    /**
     * The table as the database holds it, or null when it doesn't exist.
     */
    DdlTableWrap fromDataSource(String tableName);

    List<String> fetchAllTables();

    String schema();
}
