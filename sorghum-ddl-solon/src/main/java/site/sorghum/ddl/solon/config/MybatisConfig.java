/*
 * Builds the plain Mybatis DDL beans with matching Solon and Spring annotations, and only when
 * MybatisInitConfig can be loaded. MybatisInitConfig takes the generator and a DDL wrapper over
 * the DataSource as constructor arguments, so the container must create both first. Global
 * properties, if bound, are copied into DdlGlobalConfig just before that constructor runs.
 */
package site.sorghum.ddl.solon.config;

import javax.sql.DataSource;

import org.noear.solon.annotation.Bean;
import org.noear.solon.annotation.Condition;
import org.noear.solon.annotation.Configuration;
import org.noear.solon.annotation.Inject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;

import site.sorghum.ddl.mybatis.MybatisDdlWrapper;
import site.sorghum.ddl.mybatis.MybatisEntityGenerate;
import site.sorghum.ddl.mybatis.MybatisInitConfig;
import site.sorghum.ddl.solon.prop.GlobalConfigProp;

/**
 * Mybatis支持
 */
@Configuration
@org.springframework.context.annotation.Configuration
@Condition(onClass = MybatisInitConfig.class)
@ConditionalOnClass(MybatisInitConfig.class)
public class MybatisConfig {
    @Bean
    @org.springframework.context.annotation.Bean
    MybatisEntityGenerate mybatisEntityGenerate() {
        return new MybatisEntityGenerate();
    }

    @Bean
    @org.springframework.context.annotation.Bean
    MybatisDdlWrapper mybatisDdlWrapper(@Autowired @Inject DataSource dataSource) {
        return new MybatisDdlWrapper(dataSource);
    }

    @Bean
    @org.springframework.context.annotation.Bean
    MybatisInitConfig mybatisInitConfig(@Autowired(required = false) @Inject(required = false) GlobalConfigProp globalConfig,
                                        @Autowired @Inject MybatisDdlWrapper mybatisDdlWrapper,
                                        @Autowired @Inject MybatisEntityGenerate mybatisEntityGenerate) {
        // A null check is needed because the property bean is optional; a second init() call after
        // the property class's own hook does nothing.
        if (globalConfig != null) {
            globalConfig.init();
        }

        return new MybatisInitConfig(mybatisDdlWrapper, mybatisEntityGenerate);
    }
}
