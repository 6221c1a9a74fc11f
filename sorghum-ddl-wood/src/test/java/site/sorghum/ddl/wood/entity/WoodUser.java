/*
 * Wood entity with a renamed primary key, a renamed name column, an excluded field and one plain
 * field, so every annotation WoodEntityGenerate reads is covered.
 */
package site.sorghum.ddl.wood.entity;

import java.time.LocalDate;

import org.noear.wood.annotation.Column;
import org.noear.wood.annotation.Exclude;
import org.noear.wood.annotation.PrimaryKey;
import org.noear.wood.annotation.Table;

@Table("wood_user")
public class WoodUser {
    @PrimaryKey
    @Column("uid")
    private Long userId;
    @Column("nick")
    private String name;
    @Exclude
    private String temp;
    private LocalDate birthday;
}
