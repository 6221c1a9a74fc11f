/*
 * Builds a DdlTableWrap for a Wood entity from the core generation plus annotations. Each field's
 * core column is dropped on @Exclude, renamed by a non-empty @Column and added to the keys on
 * @PrimaryKey, and resort then fixes the column order. Renames are carried into the pks list, so
 * key names match column names.
 */
package site.sorghum.ddl.wood;

import java.lang.reflect.Field;
import java.util.Collections;

import org.noear.wood.annotation.Column;
import org.noear.wood.annotation.Exclude;
import org.noear.wood.annotation.PrimaryKey;
import org.noear.wood.annotation.Table;

import site.sorghum.ddl.base.JavaCoreEntityGenerate;
import site.sorghum.ddl.entity.DdlColumnWrap;
import site.sorghum.ddl.entity.DdlTableWrap;
import site.sorghum.ddl.extra.ClassUtil;

/**
 * Reads Wood's annotations over the core generation: {@code @Table} names the table,
 * {@code @Column} the column, {@code @Exclude} drops the field and {@code @PrimaryKey} marks the key.
 */
public class WoodEntityGenerate extends JavaCoreEntityGenerate {

    @Override
    public DdlTableWrap get(Class<?> tClass) {
        DdlTableWrap coreDdlTableWrap = getCoreDdlTableWrap(tClass);

        Table table = tClass.getAnnotation(Table.class);
        if (table != null && !table.value().isEmpty()) {
            coreDdlTableWrap.setName(table.value());
        }

        for (Field field : ClassUtil.fetchAllFields(tClass)) {
            DdlColumnWrap coreDdlColumnWrap = getCoreDdlColumnWrap(coreDdlTableWrap.getName(), field, coreDdlTableWrap.getPks());
            // Null from the core generation means the core rules already exclude the field;
            // @Exclude adds Wood's own exclusion on top.
            if (coreDdlColumnWrap == null || field.isAnnotationPresent(Exclude.class)) continue;

            Column column = field.getAnnotation(Column.class);
            if (column != null && !column.value().isEmpty()) {
                // A key the core generation listed under the field's name follows the rename.
                Collections.replaceAll(coreDdlTableWrap.getPks(), coreDdlColumnWrap.getName(), column.value());
                coreDdlColumnWrap.setName(column.value());
            }

            // A @PrimaryKey field is listed once, under its final column name.
            if (field.isAnnotationPresent(PrimaryKey.class) && !coreDdlTableWrap.getPks().contains(coreDdlColumnWrap.getName())) {
                coreDdlTableWrap.getPks().add(coreDdlColumnWrap.getName());
            }

            coreDdlTableWrap.getColumns().add(coreDdlColumnWrap);
        }

        resort(coreDdlTableWrap.getColumns());
        return coreDdlTableWrap;
    }
}
