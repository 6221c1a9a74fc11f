package site.sorghum.ddl.base;

import java.util.List;

import site.sorghum.ddl.DDLDialect;
import site.sorghum.ddl.entity.DdlTableWrap;

/**
 * What an ORM adapter gives the library: a way to run statements and to read tables.
 */
public interface BaseDdlWrapper {
    /**
     * Runs one statement with its values bound, unless ExeSqlProxy forces a return.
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
