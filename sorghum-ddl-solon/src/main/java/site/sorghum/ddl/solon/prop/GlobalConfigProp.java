/*
 * Binds the sorghum-ddl configuration prefix, under either Solon or Spring, into a mutable holder
 * and then copies each value into the static fields of DdlGlobalConfig. init() runs from each
 * framework's init hook, and the framework config classes also call it before building their init
 * beans. The init flag makes every call after the first return at once. With no configuration,
 * every DDL action is off and the package list is empty.
 */
package site.sorghum.ddl.solon.prop;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;

import lombok.Data;
import lombok.extern.slf4j.Slf4j;

import org.noear.solon.annotation.Configuration;
import org.noear.solon.annotation.Init;
import org.noear.solon.annotation.Inject;
import org.springframework.boot.context.properties.ConfigurationProperties;

import site.sorghum.ddl.config.DdlGlobalConfig;

/**
 * SG-DDL的全局配置
 */
@Slf4j
@Configuration
@org.springframework.context.annotation.Configuration
@ConfigurationProperties(prefix = "sorghum-ddl")
@Inject("${sorghum-ddl}")
@Data
public class GlobalConfigProp {
    /**
     * 是否已经初始化过，防止重复加载
     */
    boolean init = false;

    /**
     * 扫描Bean的包路径
     */
    public List<String> basePackages = new ArrayList<>();

    /**
     * 创建表
     */
    public boolean createTable = false;

    /**
     * 新增索引
     */
    public boolean addIndex = false;

    /**
     * 新增列
     */
    public boolean addColumn = false;

    /**
     * 删除列
     */
    public boolean dropColumn = false;

    /**
     * 删除索引
     */
    public boolean dropIndex = false;

    /**
     * 禁止执行SQL
     */
    public boolean banExe = false;

    /**
     * SQL执行日志保存路径
     */
    public String logPath = "";

    /**
     * SQL 白名单
     */
    public boolean ddlWhite = false;

    @PostConstruct
    @Init
    public void init() {
        // Both the lifecycle hook and the config classes' bean methods reach this point, so
        // without the flag the values would be copied and logged twice.
        if (init) {
            return;
        }

        // The list reference is assigned rather than copied, so later changes to basePackages also
        // show through DdlGlobalConfig.
        DdlGlobalConfig.basePackages = basePackages;
        DdlGlobalConfig.dropColumn = dropColumn;
        DdlGlobalConfig.createTable = createTable;
        DdlGlobalConfig.addIndex = addIndex;
        DdlGlobalConfig.addColumn = addColumn;
        DdlGlobalConfig.dropIndex = dropIndex;
        DdlGlobalConfig.banExe = banExe;
        DdlGlobalConfig.logPath = logPath;
        DdlGlobalConfig.ddlWhite = ddlWhite;
        // The flag is set only after every field has been copied.
        init = true;
        log.info("[Sorghum-DDL] 扫描包路径为:{}", this.basePackages);
    }
}
