/*
 * First version of the flex_user entity: a unique index on user_name, a renamed and commented name
 * column, and a field kept out of the table.
 */
package site.sorghum.ddl.mybatis.flex.v1;

import com.mybatisflex.annotation.Column;
import com.mybatisflex.annotation.Id;
import com.mybatisflex.annotation.Table;

import site.sorghum.ddl.annotation.DdlIndex;

@Table("flex_user")
@DdlIndex(name = "idx_flex_name", columns = "user_name", unique = true)
public class FlexUser {
    @Id
    private Long id;
    @Column(value = "user_name", comment = "名字")
    private String name;
    private int age;
    /**
     * ignore = true keeps temp out of the generated table.
     */
    @Column(ignore = true)
    private String temp;
}
