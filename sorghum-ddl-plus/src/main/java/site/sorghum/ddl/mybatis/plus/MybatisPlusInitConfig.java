/*
 * Fixes the wrapper and entity generator InitConfig works with to the Mybatis-Plus ones.
 * Constructing it starts InitConfig's work, so the tables are in step once the constructor
 * returns.
 */
package site.sorghum.ddl.mybatis.plus;

import site.sorghum.ddl.config.InitConfig;

/**
 * Binds the Mybatis-Plus wrapper and entity generator to InitConfig. One constructor also passes a
 * class loader through.
 */
public class MybatisPlusInitConfig extends InitConfig {
    public MybatisPlusInitConfig(MybatisPlusDdlWrapper ddlWrapper
            , MybatisPlusEntityGenerate coreEntityGenerate) {
        super(ddlWrapper, coreEntityGenerate);
    }

    public MybatisPlusInitConfig(ClassLoader classLoader
            , MybatisPlusDdlWrapper ddlWrapper
            , MybatisPlusEntityGenerate coreEntityGenerate) {
        super(classLoader, ddlWrapper, coreEntityGenerate);
    }
}
