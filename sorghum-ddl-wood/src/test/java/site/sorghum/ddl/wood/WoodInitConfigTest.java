/*
 * Creates wood_user from WoodUser on both databases through the Wood wrapper and reads it back. It
 * checks that @Column names replace field names, @Exclude drops temp and @PrimaryKey makes uid the
 * only key.
 */
package site.sorghum.ddl.wood;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.sql.DataSource;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;
import org.noear.wood.DbContext;

import site.sorghum.ddl.TestDb;
import site.sorghum.ddl.config.DdlGlobalConfig;
import site.sorghum.ddl.entity.DdlTableWrap;

class WoodInitConfigTest {
    @ParameterizedTest
    @MethodSource("site.sorghum.ddl.TestDb#both")
    void createsTheAnnotatedTable(DataSource dataSource) {
        TestDb.reset(dataSource, "site.sorghum.ddl.wood.entity", "wood_user");
        DdlGlobalConfig.createTable = true;
        // The Wood wrapper is built on a Wood DbContext over the data source, not on the data
        // source itself.
        WoodDdlWrapper wrapper = new WoodDdlWrapper(new DbContext(dataSource));
        new WoodInitConfig(wrapper, new WoodEntityGenerate());

        DdlTableWrap table = wrapper.fromDataSource("wood_user");
        // birthday keeps its field name because it has no @Column.
        assertEquals(asList("uid", "nick", "birthday"), TestDb.columnNames(table));
        assertEquals(asList("uid"), table.getPks());
        assertTrue(wrapper.fetchAllTables().contains("wood_user"));
    }
}
