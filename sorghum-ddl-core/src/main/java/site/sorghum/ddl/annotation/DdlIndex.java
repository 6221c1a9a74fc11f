/*
 * Marks an entity class with one index. Several may be stacked on one class, and
 * JavaCoreEntityGenerate turns each into a DdlIndexWrap.
 */
package site.sorghum.ddl.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares an index of an entity's table, its columns named as in the table.
 */
@Repeatable(DdlIndexes.class)
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DdlIndex {
    /**
     * Compared case-insensitively with the database's index names when deciding whether to add or
     * drop an index.
     */
    String name();

    String[] columns();

    boolean unique() default false;
}
