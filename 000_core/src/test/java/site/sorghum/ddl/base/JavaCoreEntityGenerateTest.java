package site.sorghum.ddl.base;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import site.sorghum.ddl.annotation.DdlIndex;
import site.sorghum.ddl.entity.DdlColumnWrap;
import site.sorghum.ddl.entity.DdlTableWrap;

class JavaCoreEntityGenerateTest {
    static class Base {
        Date createTime;
        Long id;
    }

    @DdlIndex(name = "idx_name", columns = "user_name", unique = true)
    static class UserInfo extends Base {
        static int count;
        transient String cache;
        int age;
        String userName;
    }

    @Test
    void namesColumnsKeyAndIndexesFromTheClass() {
        DdlTableWrap table = new JavaCoreEntityGenerate().get(UserInfo.class);
        assertEquals("user_info", table.getName());
        assertEquals(Arrays.asList("id", "age", "user_name", "create_time"),
                table.getColumns().stream().map(DdlColumnWrap::getName).collect(Collectors.toList()));
        assertEquals(Arrays.asList(false, false, true, true),
                table.getColumns().stream().map(DdlColumnWrap::getIsNullable).collect(Collectors.toList()));
        assertEquals(Collections.singletonList("id"), table.getPks());
        assertEquals("idx_name", table.getIndexes().get(0).getIndexName());
        assertEquals(true, table.getIndexes().get(0).getUnique());
        assertEquals(Collections.singletonList("user_name"), table.getIndexes().get(0).getColumnNames());
    }
}
