package site.sorghum.ddl.entity;

import lombok.Data;

/**
 * A column. One read from the database carries its dbType; one made from an entity field carries
 * the field's javaType, from which the dialect picks the column type.
 */
@Data
public class DdlColumnWrap {
    private String table;

    private String name;

    private String dbType;

    private Integer size;

    private Integer digit;

    private Boolean isNullable;

    private String defaultValue;

    private String remarks;

    private Class<?> javaType;
}
