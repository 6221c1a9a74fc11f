/*
 * Narrows InitConfig so it accepts only the Flex wrapper and entity generator, passing them and an
 * optional class loader to the parent.
 */
package site.sorghum.ddl.mybatis.flex;

import site.sorghum.ddl.config.InitConfig;

public class FlexInitConfig extends InitConfig {
    public FlexInitConfig(FlexDdlWrapper ddlWrapper
            , FlexEntityGenerate coreEntityGenerate) {
        super(ddlWrapper, coreEntityGenerate);
    }

    public FlexInitConfig(ClassLoader classLoader
            , FlexDdlWrapper ddlWrapper
            , FlexEntityGenerate coreEntityGenerate) {
        super(classLoader, ddlWrapper, coreEntityGenerate);
    }
}
