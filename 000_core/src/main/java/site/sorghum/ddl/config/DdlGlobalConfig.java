package site.sorghum.ddl.config;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings InitConfig and ExeSqlProxy read. A host copies its sorghum-ddl settings in here
 * before InitConfig is constructed; a plain Java application sets them itself.
 */
public class DdlGlobalConfig {
    /**
     * 扫描Bean的包路径
     */
    public static List<String> basePackages = new ArrayList<>();

    /**
     * 创建表
     */
    public static boolean createTable = false;

    /**
     * 新增索引
     */
    public static boolean addIndex = false;

    /**
     * 新增列
     */
    public static boolean addColumn = false;

    /**
     * 删除列
     */
    public static boolean dropColumn = false;

    /**
     * 删除索引
     */
    public static boolean dropIndex = false;

    /**
     * 禁止执行SQL
     */
    public static boolean banExe = false;

    /**
     * SQL执行日志保存路径
     */
    public static String logPath = "";

    /**
     * SQL 白名单
     */
    public static boolean ddlWhite = false;
}
