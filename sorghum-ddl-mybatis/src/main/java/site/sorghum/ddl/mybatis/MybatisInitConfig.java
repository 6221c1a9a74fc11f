/*
 * Joins the Mybatis DDL wrapper and entity generator into the shared InitConfig; both constructors
 * pass them to the parent, and one also passes a class loader.
 */
package site.sorghum.ddl.mybatis;

import site.sorghum.ddl.config.InitConfig;

/**
 * Mybatis InitConfig
 *
 */
public class MybatisInitConfig extends InitConfig {

    public MybatisInitConfig(MybatisDdlWrapper ddlWrapper, MybatisEntityGenerate coreEntityGenerate) {
        super(ddlWrapper, coreEntityGenerate);
    }

    public MybatisInitConfig(ClassLoader classLoader, MybatisDdlWrapper ddlWrapper, MybatisEntityGenerate coreEntityGenerate) {
        super(classLoader, ddlWrapper, coreEntityGenerate);
    }
}
