/*
 * Process-wide switches for the table sync and the statement proxy. All are off by default, so
 * nothing in the database changes until a flag is set.
 */
package site.sorghum.ddl.config;

import java.util.ArrayList;
import java.util.List;

/**
 * Read by InitConfig and ExeSqlProxy; set before InitConfig is constructed.
 */
public class DdlGlobalConfig {
    /**
     * Each package is scanned together with its sub-packages. An empty list means no class is
     * synced.
     */
    public static List<String> basePackages = new ArrayList<>();
    public static boolean createTable = false;
    public static boolean addIndex = false;
    public static boolean addColumn = false;
    public static boolean dropColumn = false;
    public static boolean dropIndex = false;
    public static boolean banExe = false;
    public static String logPath = "";
    public static boolean ddlWhite = false;
}
