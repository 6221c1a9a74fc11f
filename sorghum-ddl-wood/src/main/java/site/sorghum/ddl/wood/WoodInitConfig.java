/*
 * Wood-specific InitConfig that hands a WoodDdlWrapper and a WoodEntityGenerate, optionally with a
 * ClassLoader, to the base configuration.
 */
package site.sorghum.ddl.wood;

import site.sorghum.ddl.config.InitConfig;

public class WoodInitConfig extends InitConfig{

    public WoodInitConfig(WoodDdlWrapper ddlWrapper, WoodEntityGenerate coreEntityGenerate) {
        super(ddlWrapper, coreEntityGenerate);
    }

    public WoodInitConfig(ClassLoader classLoader, WoodDdlWrapper ddlWrapper, WoodEntityGenerate coreEntityGenerate) {
        super(classLoader, ddlWrapper, coreEntityGenerate);
    }
}
