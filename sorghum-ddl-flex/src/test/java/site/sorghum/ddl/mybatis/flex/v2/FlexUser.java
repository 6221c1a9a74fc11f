/*
 * Second version of flex_user: name and temp are gone, score is added, and a plain index on age
 * replaces the unique one.
 */
package site.sorghum.ddl.mybatis.flex.v2;

import java.math.BigDecimal;

import com.mybatisflex.annotation.Id;
import com.mybatisflex.annotation.Table;

import site.sorghum.ddl.annotation.DdlIndex;

@Table("flex_user")
@DdlIndex(name = "idx_flex_age", columns = "age")
public class FlexUser {
    @Id
    private Long id;
    private int age;
    private BigDecimal score;
}
