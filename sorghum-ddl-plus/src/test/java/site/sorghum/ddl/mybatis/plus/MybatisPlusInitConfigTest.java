/*
 * Creates plus_user from the PlusUser entity on both databases and reads it back. It checks that
 * @TableId and @TableField names replace field names and that exist = false leaves temp out.
 */
package site.sorghum.ddl.mybatis.plus;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.sql.DataSource;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

import site.sorghum.ddl.TestDb;
import site.sorghum.ddl.config.DdlGlobalConfig;
import site.sorghum.ddl.entity.DdlTableWrap;

class MybatisPlusInitConfigTest {
    @ParameterizedTest
    @MethodSource("site.sorghum.ddl.TestDb#both")
    void createsTheAnnotatedTable(DataSource dataSource) {
        TestDb.reset(dataSource, "site.sorghum.ddl.mybatis.plus.entity", "plus_user");
        DdlGlobalConfig.createTable = true;
        MybatisPlusDdlWrapper wrapper = new MybatisPlusDdlWrapper(dataSource);
        new MybatisPlusInitConfig(wrapper, new MybatisPlusEntityGenerate());

        DdlTableWrap table = wrapper.fromDataSource("plus_user");
        // id becomes user_id and name becomes nick, temp is absent, and rate keeps its own name.
        assertEquals(asList("user_id", "nick", "rate"), TestDb.columnNames(table));
        // The key is listed under its renamed column, user_id, not under the field name id.
        assertEquals(asList("user_id"), table.getPks());
        assertTrue(wrapper.fetchAllTables().contains("plus_user"));
    }
}
