/*
 * Entity without annotations whose columns include the superclass's createTime, while its static
 * and transient fields get none.
 */
package site.sorghum.ddl.mybatis.entity;

import java.time.LocalDateTime;

public class OrderItem extends Audit {
    public static final String KIND = "order";
    private transient String cache;
    private String itemName;
    private double price;
    private Boolean paid;
    private Long id;
}

abstract class Audit {
    private LocalDateTime createTime;
}
