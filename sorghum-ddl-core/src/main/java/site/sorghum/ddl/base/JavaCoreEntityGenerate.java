/*
 * Turns an entity class into a DdlTableWrap in three steps. First it makes the table with its
 * declared indexes, then one column for each instance field of the class and its superclasses,
 * then it moves the id column to the front. Each step is public and can be called on its own.
 * getCoreDdlColumnWrap adds to whatever pks list it is given, so it must receive the table's own
 * list.
 */
package site.sorghum.ddl.base;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import site.sorghum.ddl.annotation.DdlIndex;
import site.sorghum.ddl.entity.DdlColumnWrap;
import site.sorghum.ddl.entity.DdlIndexWrap;
import site.sorghum.ddl.entity.DdlTableWrap;
import site.sorghum.ddl.extra.ClassUtil;

/**
 * Makes an entity's table from the class alone, with no ORM annotations: names in lower snake
 * case, a field named id as the primary key. The ORM adapters build on its parts.
 */
public class JavaCoreEntityGenerate {
    /**
     * Both the field name and the column name that mark the key; snake-casing leaves id unchanged.
     */
    private static final String ID = "id";

    public DdlTableWrap get(Class<?> tClass) {
        DdlTableWrap coreDdlTableWrap = getCoreDdlTableWrap(tClass);
        for (Field field : ClassUtil.fetchAllFields(tClass)) {
            // The table's pks list is passed so that an id field registers itself as the key.
            DdlColumnWrap coreDdlColumnWrap = getCoreDdlColumnWrap(coreDdlTableWrap.getName(), field, coreDdlTableWrap.getPks());
            if (coreDdlColumnWrap != null) {
                coreDdlTableWrap.getColumns().add(coreDdlColumnWrap);
            }
        }
        // Superclass fields are read last, so sorting after all fields are read is what brings an
        // inherited id to the front.
        resort(coreDdlTableWrap.getColumns());
        return coreDdlTableWrap;
    }

    /**
     * The table named after the class, with the indexes it declares by {@link DdlIndex} and no
     * columns yet.
     */
    public DdlTableWrap getCoreDdlTableWrap(Class<?> tClass) {
        DdlTableWrap ddlTableWrap = new DdlTableWrap();
        // For example, UserInfo gives user_info. The package is ignored, so two classes with the
        // same simple name map to one table.
        ddlTableWrap.setName(toUnderline(tClass.getSimpleName()));
        for (DdlIndex index : tClass.getAnnotationsByType(DdlIndex.class)) {
            DdlIndexWrap indexWrap = new DdlIndexWrap();
            indexWrap.setIndexName(index.name());
            indexWrap.setUnique(index.unique());
            indexWrap.setColumnNames(Arrays.asList(index.columns()));
            ddlTableWrap.getIndexes().add(indexWrap);
        }
        return ddlTableWrap;
    }

    /**
     * The field's column, or null for a static or transient field. A field named id is the
     * primary key: its column goes into pks once.
     */
    public DdlColumnWrap getCoreDdlColumnWrap(String tableName, Field field, List<String> pks) {
        // Static and transient fields get no column.
        if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers())) {
            return null;
        }
        DdlColumnWrap ddlColumnWrap = new DdlColumnWrap();
        ddlColumnWrap.setTable(tableName);
        ddlColumnWrap.setName(toUnderline(field.getName()));
        ddlColumnWrap.setJavaType(field.getType());
        // A primitive field cannot hold null, so its column is NOT NULL. A boxed or object field
        // stays nullable.
        ddlColumnWrap.setIsNullable(!field.getType().isPrimitive());
        if (ID.equals(field.getName())) {
            ddlColumnWrap.setIsNullable(false);
            // The check keeps the key to one entry when an id field shows up in two classes of the
            // hierarchy or the same list is passed twice.
            if (!pks.contains(ddlColumnWrap.getName())) {
                pks.add(ddlColumnWrap.getName());
            }
        }
        return ddlColumnWrap;
    }

    /**
     * The id column first, the others in field order.
     */
    public void resort(List<DdlColumnWrap> columns) {
        // false sorts before true, and List.sort is stable, so [name, id, age] becomes [id, name,
        // age].
        columns.sort(Comparator.comparing(column -> !ID.equals(column.getName())));
    }

    private static String toUnderline(String name) {
        // The first rule splits a lowercase letter or digit from a following capital. The second
        // splits a run of capitals from a capitalised word. So userId becomes user_id, and
        // HTTPServer becomes http_server.
        return name.replaceAll("([a-z0-9])([A-Z])", "$1_$2")
                .replaceAll("([A-Z])([A-Z][a-z])", "$1_$2")
                .toLowerCase(Locale.ROOT);
    }
}
