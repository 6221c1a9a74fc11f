/*
 * Container that lets DdlIndex repeat on one class; getAnnotationsByType reads through it.
 */
package site.sorghum.ddl.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Holds the repeated {@link DdlIndex} of one entity.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DdlIndexes {
    DdlIndex[] value();
}
