/*
 * Builds a DdlTableWrap for a Mybatis-Plus entity. Core generation supplies the table and a column
 * per field, then each field's annotations drop it, rename it or mark it as a key before it is
 * added. resort sets the column order at the end. Renames are carried into the pks list, so key
 * names always match column names.
 */
package site.sorghum.ddl.mybatis.plus;

import java.lang.reflect.Field;
import java.util.Collections;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import site.sorghum.ddl.base.JavaCoreEntityGenerate;
import site.sorghum.ddl.entity.DdlColumnWrap;
import site.sorghum.ddl.entity.DdlTableWrap;
import site.sorghum.ddl.extra.ClassUtil;

/**
 * Reads Mybatis-Plus's annotations over the core generation: {@code @TableName} names the table,
 * {@code @TableField} the column ({@code exist = false} drops it), {@code @TableId} names and marks
 * the key.
 */
public class MybatisPlusEntityGenerate extends JavaCoreEntityGenerate {

    @Override
    public DdlTableWrap get(Class<?> tClass) {
        DdlTableWrap coreDdlTableWrap = getCoreDdlTableWrap(tClass);

        // An absent @TableName, or one with an empty value, keeps the name the core generation
        // chose.
        TableName tableName = tClass.getAnnotation(TableName.class);
        if (tableName != null && !tableName.value().isEmpty()) {
            coreDdlTableWrap.setName(tableName.value());
        }

        for (Field field : ClassUtil.fetchAllFields(tClass)) {
            // The table's pks list is passed in so the core generation can record keys. A null
            // result means the core rules already exclude the field.
            DdlColumnWrap coreDdlColumnWrap = getCoreDdlColumnWrap(coreDdlTableWrap.getName(), field, coreDdlTableWrap.getPks());
            if (coreDdlColumnWrap == null) continue;

            TableField tableField = field.getAnnotation(TableField.class);
            if (tableField != null && !tableField.exist()) continue;
            TableId tableId = field.getAnnotation(TableId.class);
            // @TableId's name wins over @TableField's, and an empty value keeps the core name. For
            // example, @TableId("user_id") on id makes the column user_id, and a pks entry id
            // becomes user_id.
            String name = tableId != null ? tableId.value() : tableField != null ? tableField.value() : "";
            if (!name.isEmpty()) {
                // A key the core generation listed under the field's name follows the rename.
                Collections.replaceAll(coreDdlTableWrap.getPks(), coreDdlColumnWrap.getName(), name);
                coreDdlColumnWrap.setName(name);
            }

            // The contains check keeps a key listed once when the core generation already listed
            // it under this name.
            if (tableId != null && !coreDdlTableWrap.getPks().contains(coreDdlColumnWrap.getName())) {
                coreDdlTableWrap.getPks().add(coreDdlColumnWrap.getName());
            }

            coreDdlTableWrap.getColumns().add(coreDdlColumnWrap);
        }

        // Fields are added in declaration order, so resort decides the final column order.
        resort(coreDdlTableWrap.getColumns());
        return coreDdlTableWrap;
    }
}
