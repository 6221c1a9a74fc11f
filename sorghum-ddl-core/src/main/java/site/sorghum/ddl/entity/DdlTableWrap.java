/*
 * A table with its columns, its key column names in key order, and its indexes. The lists start
 * empty so callers can add to them.
 */
package site.sorghum.ddl.entity;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class DdlTableWrap {
    private String name;

    private String remarks;

    private List<DdlColumnWrap> columns = new ArrayList<>();

    private List<String> pks = new ArrayList<>();

    /**
     * Indexes other than the primary key.
     */
    private List<DdlIndexWrap> indexes = new ArrayList<>();
}
