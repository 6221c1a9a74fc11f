package site.sorghum.ddl.entity;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * A table: as an entity class describes it, or as the database holds it.
 */
@Data
public class DdlTableWrap {
    private String name;

    private String remarks;

    private List<DdlColumnWrap> columns = new ArrayList<>();

    /**
     * Primary key column names, in key order.
     */
    private List<String> pks = new ArrayList<>();

    /**
     * Indexes other than the primary key.
     */
    private List<DdlIndexWrap> indexes = new ArrayList<>();
}
