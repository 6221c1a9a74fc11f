/*
 * An index as a name, a uniqueness flag and an ordered column list, with Lombok accessors.
 */
package site.sorghum.ddl.entity;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class DdlIndexWrap {
    private String table;

    private String indexName;

    private Boolean unique;

    private List<String> columnNames = new ArrayList<>();
}
