/*
 * Builds a table description from an entity class by starting from the core generator's result and
 * applying MyBatis-Flex annotations on top. @Table can rename the table, @Column can drop a field,
 * rename its column or set its remark, and @Id adds the column to the primary keys once. Columns
 * are re-sorted after all fields are handled.
 */
package site.sorghum.ddl.mybatis.flex;

import com.mybatisflex.annotation.Column;
import com.mybatisflex.annotation.Id;
import com.mybatisflex.annotation.Table;

import java.lang.reflect.Field;
import java.util.List;

import site.sorghum.ddl.base.JavaCoreEntityGenerate;
import site.sorghum.ddl.entity.DdlColumnWrap;
import site.sorghum.ddl.entity.DdlTableWrap;
import site.sorghum.ddl.extra.ClassUtil;

public class FlexEntityGenerate extends JavaCoreEntityGenerate {

    @Override
    public DdlTableWrap get(Class<?> tClass) {

        DdlTableWrap coreDdlTableWrap = getCoreDdlTableWrap(tClass);

        Table table = tClass.getAnnotation(Table.class);
        if( table != null ) {
            if( table.value() != null && !table.value().isEmpty() ) {
                coreDdlTableWrap.setName(table.value());
            }
        }


        List<Field> fields = ClassUtil.fetchAllFields(tClass);

        for (Field field : fields) {
            // Passes the table name after any @Table rename; a null result means the core pass
            // does not treat this field as a column.
            DdlColumnWrap coreDdlColumnWrap = getCoreDdlColumnWrap(coreDdlTableWrap.getName(), field, coreDdlTableWrap.getPks());
            if( coreDdlColumnWrap == null ) continue;
            Column column = field.getAnnotation(Column.class);
            if( column != null ) {
                // ignore=true drops the field even though the core pass produced a column for it.
                if( column.ignore() ) continue;

                if(!column.value().isEmpty()) {
                    coreDdlColumnWrap.setName( column.value() );
                }

                if(!column.comment().isEmpty()) {
                    coreDdlColumnWrap.setRemarks( column.comment() );
                }
            }

            Id id = field.getAnnotation(Id.class);
            if( id != null ) {
                // Checks the name after any @Column rename, so a key the core pass already listed
                // is not added twice.
                boolean contains = coreDdlTableWrap.getPks().contains(coreDdlColumnWrap.getName());
                if(!contains){
                    coreDdlTableWrap.getPks().add(coreDdlColumnWrap.getName());
                }

            }


            coreDdlTableWrap.getColumns().add(coreDdlColumnWrap);
        }

        // Re-sorts only after every column has been added.
        resort(coreDdlTableWrap.getColumns());

        return coreDdlTableWrap;
    }
}
