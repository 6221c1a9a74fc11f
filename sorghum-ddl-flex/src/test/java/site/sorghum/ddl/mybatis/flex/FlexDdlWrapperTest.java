/*
 * Runs FlexDdlWrapper against both databases. Tables built with raw SQL are read back through
 * fromDataSource and fetchAllTables, and exec is checked for parameter binding and for the banExe,
 * logPath and ddlWhite settings. The databases report schema, type names and comments differently,
 * so expected values branch on whether the guessed dialect is PostgresDDLDialect.
 */
package site.sorghum.ddl.mybatis.flex;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.sql.DataSource;

import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

import site.sorghum.ddl.PostgresDDLDialect;
import site.sorghum.ddl.TestDb;
import site.sorghum.ddl.config.DdlGlobalConfig;
import site.sorghum.ddl.entity.DdlColumnWrap;
import site.sorghum.ddl.entity.DdlIndexWrap;
import site.sorghum.ddl.entity.DdlTableWrap;
import site.sorghum.ddl.extra.JdbcUtils;

class FlexDdlWrapperTest {
    @ParameterizedTest
    @MethodSource("site.sorghum.ddl.TestDb#both")
    void readsTheTableAsTheDatabaseHoldsIt(DataSource dataSource) {
        // Dropping the table first keeps the CREATE TABLE below from colliding with a leftover
        // from an earlier run.
        TestDb.reset(dataSource, "none", "wrap_t");
        FlexDdlWrapper wrapper = new FlexDdlWrapper(dataSource);
        boolean pg = wrapper.dialect() instanceof PostgresDDLDialect;
        // PostgreSQL reports the connection's schema, public; for MariaDB the expected value is
        // the database named in the URL.
        assertEquals(pg ? "public" : "ddl", wrapper.schema());
        // The key lists b before a and the index lists c before b, so the reads must keep
        // definition order rather than column position. Table and column comments need a different
        // statement per dialect.
        for (String sql : asList("CREATE TABLE wrap_t (a int DEFAULT 7 NOT NULL, b varchar(20) NOT NULL, c decimal(8,3), PRIMARY KEY (b, a))",
                "CREATE UNIQUE INDEX ix_cb ON wrap_t (c, b)",
                pg ? "COMMENT ON TABLE wrap_t IS 'tee'" : "ALTER TABLE wrap_t COMMENT 'tee'",
                pg ? "COMMENT ON COLUMN wrap_t.c IS 'cee'" : "ALTER TABLE wrap_t MODIFY c decimal(8,3) COMMENT 'cee'")) {
            wrapper.exec(sql);
        }

        assertTrue(wrapper.fetchAllTables().contains("wrap_t"));
        // A table that does not exist comes back as null, not as an empty wrap.
        assertNull(wrapper.fromDataSource("wrap_none"));
        DdlTableWrap table = wrapper.fromDataSource("wrap_t");
        // getPks follows the key's order, b then a, not the column order a, b.
        assertEquals(asList("tee", asList("b", "a")), asList(table.getRemarks(), table.getPks()));
        DdlColumnWrap a = table.getColumns().get(0);
        // Defaults come back as text, so 7 compares as "7"; PostgreSQL names int as integer.
        assertEquals(asList("a", pg ? "integer" : "int", false, "7"), asList(a.getName(), a.getDbType(), a.getIsNullable(), a.getDefaultValue()));
        DdlColumnWrap c = table.getColumns().get(2);
        // decimal(8,3) splits into size 8 and digit 3. c was not declared NOT NULL, so it is
        // nullable.
        assertEquals(asList("c", 8, 3, true, "cee"), asList(c.getName(), c.getSize(), c.getDigit(), c.getIsNullable(), c.getRemarks()));
        DdlIndexWrap index = table.getIndexes().get(0);
        // Only the explicit unique index is listed; the primary key does not add an entry to
        // getIndexes.
        assertEquals(asList(1, "ix_cb", true, asList("c", "b")),
                asList(table.getIndexes().size(), index.getIndexName(), index.getUnique(), index.getColumnNames()));
    }

    @ParameterizedTest
    @MethodSource("site.sorghum.ddl.TestDb#both")
    void execBindsValuesAndHonoursTheSettings(DataSource dataSource, @TempDir Path dir) throws IOException {
        TestDb.reset(dataSource, "none", "wrap_e", "wrap_w");
        FlexDdlWrapper wrapper = new FlexDdlWrapper(dataSource);
        String insert = "INSERT INTO wrap_e (a, b) VALUES (?, ?)";
        wrapper.exec("CREATE TABLE wrap_e (a int, b varchar(9))");
        // The value contains a quote, so this checks that it is bound as a parameter and stored
        // unchanged.
        wrapper.exec(insert, 1, "it's");
        assertEquals("it's", JdbcUtils.queryForMap(dataSource, "SELECT b FROM wrap_e").get("b"));

        // With banExe on, the statement does not run. It is appended to the log file instead, with
        // its bound values after a SQL comment marker.
        DdlGlobalConfig.banExe = true;
        DdlGlobalConfig.logPath = dir.resolve("ddl.sql").toString();
        wrapper.exec(insert, 2, "banned");
        // The expected line is the statement followed by " -- " and the argument list in brackets.
        assertEquals(asList(insert + " -- [2, banned]"), Files.readAllLines(dir.resolve("ddl.sql")));

        DdlGlobalConfig.banExe = false;
        // With ddlWhite on, the INSERT is refused while the CREATE TABLE still runs.
        DdlGlobalConfig.ddlWhite = true;
        wrapper.exec(insert, 3, "refused");
        wrapper.exec("CREATE TABLE wrap_w (a int)");
        // Only the first insert's row exists, since the banned and refused inserts never ran.
        assertEquals(1, JdbcUtils.queryForList(dataSource, "SELECT * FROM wrap_e").size());
        assertTrue(wrapper.fetchAllTables().contains("wrap_w"));
    }
}
