/*
 * Plain, unannotated entity the hosts create as host_item.
 */
package site.sorghum.ddl.host.entity;

public class HostItem {
    private Long id;
    private String title;
}
