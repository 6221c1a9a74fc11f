package site.sorghum.ddl.mybatis.flex;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

import site.sorghum.ddl.TestDb;
import site.sorghum.ddl.config.DdlGlobalConfig;
import site.sorghum.ddl.entity.DdlColumnWrap;
import site.sorghum.ddl.entity.DdlIndexWrap;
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
        assertEquals(asList("id", "user_name", "age"), columnNames(created));
        assertEquals(singletonList("id"), created.getPks());
        DdlColumnWrap name = created.getColumns().get(1);
        assertEquals(asList("名字", 255, true), asList(name.getRemarks(), name.getSize(), name.getIsNullable()));
        assertEquals(false, created.getColumns().get(2).getIsNullable());
        assertEquals(singletonList("idx_flex_name"), indexNames(created));
        assertEquals(true, created.getIndexes().get(0).getUnique());

        // the entity changes; with only createTable and addIndex the table stays as it is
        DdlGlobalConfig.basePackages.set(0, "site.sorghum.ddl.mybatis.flex.v2");
        DdlGlobalConfig.addIndex = false;
        new FlexInitConfig(wrapper, new FlexEntityGenerate());
        assertEquals(created, wrapper.fromDataSource("flex_user"));

        DdlGlobalConfig.addColumn = DdlGlobalConfig.dropColumn = DdlGlobalConfig.addIndex = DdlGlobalConfig.dropIndex = true;
        new FlexInitConfig(wrapper, new FlexEntityGenerate());
        DdlTableWrap synced = wrapper.fromDataSource("flex_user");
        assertEquals(asList("id", "age", "score"), columnNames(synced));
        assertEquals(singletonList("idx_flex_age"), indexNames(synced));
        assertEquals(asList(10, 2), asList(synced.getColumns().get(2).getSize(), synced.getColumns().get(2).getDigit()));
    }

    private static List<String> columnNames(DdlTableWrap table) {
        return table.getColumns().stream().map(DdlColumnWrap::getName).collect(Collectors.toList());
    }

    private static List<String> indexNames(DdlTableWrap table) {
        return table.getIndexes().stream().map(DdlIndexWrap::getIndexName).collect(Collectors.toList());
    }
}
