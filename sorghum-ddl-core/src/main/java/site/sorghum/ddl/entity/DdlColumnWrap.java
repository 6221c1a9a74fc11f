/*
 * Lombok's @Data generates the accessors, equals and hashCode used throughout the sync.
 */
package site.sorghum.ddl.entity;

import lombok.Data;

/**
 * A column: read from the database with its dbType, or made from a field with its javaType.
 */
@Data
public class DdlColumnWrap {
    private String table;

    private String name;

    private String dbType;

    private Integer size;

    private Integer digit;

    /**
     * A Boolean, so it can be null; the DDL writes NOT NULL only for FALSE.
     */
    private Boolean isNullable;

    private String defaultValue;

    private String remarks;

    private Class<?> javaType;
}
