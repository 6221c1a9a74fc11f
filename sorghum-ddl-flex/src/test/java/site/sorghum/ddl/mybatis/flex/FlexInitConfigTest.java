/*
 * Drives FlexInitConfig through three runs over one table. The first creates it from the v1
 * entity. The second leaves it untouched when the v2 entity differs but only createTable is on.
 * The third syncs it to v2 once the add and drop switches are on. Constructing FlexInitConfig is
 * what performs each run, and the entity version is chosen by replacing the package in
 * DdlGlobalConfig.basePackages.
 */
package site.sorghum.ddl.mybatis.flex;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.sql.DataSource;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

import site.sorghum.ddl.TestDb;
import site.sorghum.ddl.config.DdlGlobalConfig;
import site.sorghum.ddl.entity.DdlColumnWrap;
import site.sorghum.ddl.entity.DdlTableWrap;

class FlexInitConfigTest {
    @ParameterizedTest
    @MethodSource("site.sorghum.ddl.TestDb#both")
    void keepsTheTableInStepWithTheEntity(DataSource dataSource) {
        TestDb.reset(dataSource, "site.sorghum.ddl.mybatis.flex.v1", "flex_user");
        FlexDdlWrapper wrapper = new FlexDdlWrapper(dataSource);
        DdlGlobalConfig.createTable = DdlGlobalConfig.addIndex = true;
        new FlexInitConfig(wrapper, new FlexEntityGenerate());
        DdlTableWrap created = wrapper.fromDataSource("flex_user");
        // temp, marked ignore in the entity, gets no column; user_name comes from the @Column
        // value, not the field name.
        assertEquals(asList("id", "user_name", "age"), TestDb.columnNames(created));
        assertEquals(singletonList("id"), created.getPks());
        DdlColumnWrap name = created.getColumns().get(1);
        // A String column gets size 255 and stays nullable; the remark comes from the @Column
        // comment.
        assertEquals(asList("名字", 255, true), asList(name.getRemarks(), name.getSize(), name.getIsNullable()));
        // age is a primitive int, so its column is NOT NULL.
        assertEquals(false, created.getColumns().get(2).getIsNullable());
        assertEquals(asList(1, "idx_flex_name", true), asList(created.getIndexes().size(),
                created.getIndexes().get(0).getIndexName(), created.getIndexes().get(0).getUnique()));

        // the entity changes; with only createTable on, the table stays as it is
        DdlGlobalConfig.basePackages.set(0, "site.sorghum.ddl.mybatis.flex.v2");
        DdlGlobalConfig.addIndex = false;
        new FlexInitConfig(wrapper, new FlexEntityGenerate());
        // The whole wrap must be equal, so columns, keys, indexes and comments all stayed as they
        // were.
        assertEquals(created, wrapper.fromDataSource("flex_user"));

        DdlGlobalConfig.addColumn = DdlGlobalConfig.dropColumn = DdlGlobalConfig.addIndex = DdlGlobalConfig.dropIndex = true;
        new FlexInitConfig(wrapper, new FlexEntityGenerate());
        DdlTableWrap synced = wrapper.fromDataSource("flex_user");
        // user_name is dropped and score is added after the remaining columns.
        assertEquals(asList("id", "age", "score"), TestDb.columnNames(synced));
        // The old unique index is dropped and the new one on age is added.
        assertEquals(asList(1, "idx_flex_age"), asList(synced.getIndexes().size(), synced.getIndexes().get(0).getIndexName()));
        // BigDecimal maps to a decimal of size 10 with 2 digits.
        assertEquals(asList(10, 2), asList(synced.getColumns().get(2).getSize(), synced.getColumns().get(2).getDigit()));
    }
}
