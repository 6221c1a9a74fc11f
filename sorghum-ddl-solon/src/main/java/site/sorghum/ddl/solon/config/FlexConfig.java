/*
 * Builds the DDL beans for Mybatis-Flex under both Solon and Spring annotations. It is active only
 * when FlexInitConfig is on the classpath. The entity generator and a DDL wrapper over the
 * DataSource are built first and then passed to FlexInitConfig. Before that last bean is made, the
 * optional global properties are copied into the static DdlGlobalConfig, so the settings are in
 * place when FlexInitConfig is constructed.
 */
package site.sorghum.ddl.solon.config;

import javax.sql.DataSource;

import org.noear.solon.annotation.Bean;
import org.noear.solon.annotation.Condition;
import org.noear.solon.annotation.Configuration;
import org.noear.solon.annotation.Inject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;

import site.sorghum.ddl.mybatis.flex.FlexDdlWrapper;
import site.sorghum.ddl.mybatis.flex.FlexEntityGenerate;
import site.sorghum.ddl.mybatis.flex.FlexInitConfig;
import site.sorghum.ddl.solon.prop.GlobalConfigProp;

/**
 * Mybatis-Flex支持
 */
@Configuration
@org.springframework.context.annotation.Configuration
@Condition(onClass = FlexInitConfig.class)
@ConditionalOnClass(FlexInitConfig.class)
public class FlexConfig {
    @Bean
    @org.springframework.context.annotation.Bean
    FlexEntityGenerate flexEntityGenerate() {
        return new FlexEntityGenerate();
    }

    @Bean
    @org.springframework.context.annotation.Bean
    FlexDdlWrapper flexDdlWrapper(@Autowired @Inject DataSource dataSource) {
        return new FlexDdlWrapper(dataSource);
    }

    @Bean
    @org.springframework.context.annotation.Bean
    FlexInitConfig flexInitConfig(@Autowired(required = false) @Inject(required = false) GlobalConfigProp globalConfig,
                                  @Autowired @Inject FlexDdlWrapper flexDdlWrapper,
                                  @Autowired @Inject FlexEntityGenerate flexEntityGenerate) {
        // The property bean may be absent, so this is skipped on null; init() returns at once on
        // repeat calls, so calling it here as well as from its own lifecycle hook is harmless.
        if (globalConfig != null) {
            globalConfig.init();
        }

        return new FlexInitConfig(flexDdlWrapper, flexEntityGenerate);
    }
}
