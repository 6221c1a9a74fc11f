/*
 * Checks that MybatisInitConfig creates a table from an entity with no mapping annotations. Field
 * names become snake_case columns and the inherited field joins them. The static and transient
 * fields are left out. Expected database types differ per dialect.
 */
package site.sorghum.ddl.mybatis;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

import site.sorghum.ddl.PostgresDDLDialect;
import site.sorghum.ddl.TestDb;
import site.sorghum.ddl.config.DdlGlobalConfig;
import site.sorghum.ddl.entity.DdlColumnWrap;
import site.sorghum.ddl.entity.DdlTableWrap;

class MybatisInitConfigTest {
    @ParameterizedTest
    @MethodSource("site.sorghum.ddl.TestDb#both")
    void createsTheTableOfAPlainEntity(DataSource dataSource) {
        TestDb.reset(dataSource, "site.sorghum.ddl.mybatis.entity", "order_item");
        DdlGlobalConfig.createTable = true;
        MybatisDdlWrapper wrapper = new MybatisDdlWrapper(dataSource);
        new MybatisInitConfig(wrapper, new MybatisEntityGenerate());

        assertTrue(wrapper.fetchAllTables().contains("order_item"));
        DdlTableWrap table = wrapper.fromDataSource("order_item");
        // id comes first although it is declared last, and the inherited createTime ends the list;
        // KIND and cache get no column.
        assertEquals(asList("id", "item_name", "price", "paid", "create_time"), TestDb.columnNames(table));
        assertEquals(asList("id"), table.getPks());
        // The key and the primitive double are NOT NULL; wrapper and reference types such as
        // Boolean and String stay nullable.
        assertEquals(asList(false, true, false, true, true),
                table.getColumns().stream().map(DdlColumnWrap::getIsNullable).collect(Collectors.toList()));
        // PostgreSQL reports its full type names, while MariaDB stores Boolean as tinyint.
        assertEquals(wrapper.dialect() instanceof PostgresDDLDialect
                        ? asList("bigint", "character varying", "double precision", "boolean", "timestamp without time zone")
                        : asList("bigint", "varchar", "double", "tinyint", "datetime"),
                table.getColumns().stream().map(DdlColumnWrap::getDbType).collect(Collectors.toList()));
    }
}
