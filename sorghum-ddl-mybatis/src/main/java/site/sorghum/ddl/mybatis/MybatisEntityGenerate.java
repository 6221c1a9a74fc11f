/*
 * Entity generator for the Mybatis module; its constructor and get only delegate to
 * JavaCoreEntityGenerate and add no behaviour.
 */
package site.sorghum.ddl.mybatis;

import site.sorghum.ddl.base.JavaCoreEntityGenerate;
import site.sorghum.ddl.entity.DdlTableWrap;

/**
 * Mybatis EntityGenerate
 *
 */
public class MybatisEntityGenerate extends JavaCoreEntityGenerate {
    public MybatisEntityGenerate() {
        super();
    }

    @Override
    public DdlTableWrap get(Class<?> tClass) {
        return super.get(tClass);
    }
}
