/*
 * Builds the Wood DDL beans for both Solon and Spring, enabled only when WoodInitConfig is on the
 * classpath. Unlike the Mybatis variants, the DDL wrapper is built from a Wood DbContext rather
 * than a DataSource. Any bound global properties are pushed into DdlGlobalConfig before
 * WoodInitConfig is constructed from the wrapper and the generator.
 */
package site.sorghum.ddl.solon.config;

import org.noear.solon.annotation.Bean;
import org.noear.solon.annotation.Condition;
import org.noear.solon.annotation.Configuration;
import org.noear.solon.annotation.Inject;
import org.noear.wood.DbContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;

import site.sorghum.ddl.solon.prop.GlobalConfigProp;
import site.sorghum.ddl.wood.WoodDdlWrapper;
import site.sorghum.ddl.wood.WoodEntityGenerate;
import site.sorghum.ddl.wood.WoodInitConfig;

/**
 * Wood 支持
 */
@Configuration
@org.springframework.context.annotation.Configuration
@Condition(onClass = WoodInitConfig.class)
@ConditionalOnClass(WoodInitConfig.class)
public class WoodConfig {

    @Bean
    @org.springframework.context.annotation.Bean
    public WoodEntityGenerate woodEntityGenerate() {
        return new WoodEntityGenerate();
    }

    @Bean
    @org.springframework.context.annotation.Bean
    public WoodDdlWrapper woodDdlWrapper(@Autowired @Inject DbContext dbContext) {
        // A DbContext bean is required here. The application must define one, because this class
        // does not create it.
        return new WoodDdlWrapper(dbContext);
    }

    @Bean
    @org.springframework.context.annotation.Bean
    public WoodInitConfig woodInitConfig(@Autowired(required = false) @Inject(required = false) GlobalConfigProp globalConfig,
                                         @Autowired @Inject WoodDdlWrapper woodDdlWrapper,
                                         @Autowired @Inject WoodEntityGenerate woodEntityGenerate) {
        // The property bean is optional, and init() has no effect once it has already run.
        if (globalConfig != null) {
            globalConfig.init();
        }

        return new WoodInitConfig(woodDdlWrapper, woodEntityGenerate);
    }
}
