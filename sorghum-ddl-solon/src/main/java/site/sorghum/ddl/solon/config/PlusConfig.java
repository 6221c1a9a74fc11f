/*
 * Builds the Mybatis-Plus DDL beans and is enabled only when MybatisPlusInitConfig is present. The
 * Solon and Spring annotations sit side by side, so one class serves either container. The flow
 * is: make the entity generator, wrap the DataSource in a DDL wrapper, then push any bound global
 * properties into the static DdlGlobalConfig before constructing MybatisPlusInitConfig from the
 * first two beans.
 */
package site.sorghum.ddl.solon.config;

import javax.sql.DataSource;

import org.noear.solon.annotation.Bean;
import org.noear.solon.annotation.Condition;
import org.noear.solon.annotation.Configuration;
import org.noear.solon.annotation.Inject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;

import site.sorghum.ddl.mybatis.plus.MybatisPlusDdlWrapper;
import site.sorghum.ddl.mybatis.plus.MybatisPlusEntityGenerate;
import site.sorghum.ddl.mybatis.plus.MybatisPlusInitConfig;
import site.sorghum.ddl.solon.prop.GlobalConfigProp;

/**
 * Mybatis-Plus支持
 */
@Configuration
@org.springframework.context.annotation.Configuration
@Condition(onClass = MybatisPlusInitConfig.class)
@ConditionalOnClass(MybatisPlusInitConfig.class)
public class PlusConfig {
    @Bean
    @org.springframework.context.annotation.Bean
    MybatisPlusEntityGenerate mybatisPlusEntityGenerate() {
        return new MybatisPlusEntityGenerate();
    }

    @Bean
    @org.springframework.context.annotation.Bean
    MybatisPlusDdlWrapper mybatisPlusDdlWrapper(@Autowired @Inject DataSource dataSource) {
        // The wrapper gets the container's DataSource, so DDL runs against that same connection
        // pool.
        return new MybatisPlusDdlWrapper(dataSource);
    }

    @Bean
    @org.springframework.context.annotation.Bean
    MybatisPlusInitConfig mybatisPlusInitConfig(@Autowired(required = false) @Inject(required = false) GlobalConfigProp globalConfig,
                                                @Autowired @Inject MybatisPlusDdlWrapper mybatisPlusDdlWrapper,
                                                @Autowired @Inject MybatisPlusEntityGenerate mybatisPlusEntityGenerate) {
        // The properties may not be bound, so the call is guarded against null. Because init()
        // sets a flag, this call and the framework hook copy the values at most once.
        if (globalConfig != null) {
            globalConfig.init();
        }

        return new MybatisPlusInitConfig(mybatisPlusDdlWrapper, mybatisPlusEntityGenerate);
    }
}
