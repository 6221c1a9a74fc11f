/*
 * Mybatis-Plus entity whose key and name fields are renamed by annotation, with one field excluded
 * and one left to core naming.
 */
package site.sorghum.ddl.mybatis.plus.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

@TableName("plus_user")
public class PlusUser {
    @TableId("user_id")
    private Long id;
    @TableField("nick")
    private String name;
    @TableField(exist = false)
    private String temp;
    private Float rate;
}
