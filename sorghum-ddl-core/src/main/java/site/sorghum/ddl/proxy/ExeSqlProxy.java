/*
 * Gatekeeper in front of statement execution. It can block non-DDL statements, logs each
 * statement, can append it to a file, and reports whether execution must be skipped.
 */
package site.sorghum.ddl.proxy;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import lombok.Value;
import lombok.extern.slf4j.Slf4j;

import site.sorghum.ddl.config.DdlGlobalConfig;
import site.sorghum.ddl.exception.DdlException;

/**
 * Every statement a wrapper's exec runs passes here first; the result tells exec whether to skip
 * the database.
 */
@Slf4j
public class ExeSqlProxy {
    /**
     * A statement's first word must be one of these to pass the ddlWhite check.
     */
    private static final List<String> DDL_WORDS = Arrays.asList("CREATE", "ALTER", "DROP", "COMMENT");

    @Value
    public static class ExeResult {
        boolean forceReturn;
    }

    /**
     * With ddlWhite only DDL statements go on. The statement is logged, and appended to logPath
     * when one is set; with banExe it goes no further.
     */
    public static ExeResult exeSql(String sql, Object... args) {
        // For example, "  alter table x" gives ALTER. The split limit of 2 separates only the
        // first word.
        String word = sql.trim().split("\\s+", 2)[0].toUpperCase(Locale.ROOT);
        if (DdlGlobalConfig.ddlWhite && !DDL_WORDS.contains(word)) {
            log.warn("[Sorghum-DDL] SQL白名单拦截非DDL语句:{}", sql);
            return new ExeResult(true);
        }
        // For example, a statement with args 1 and a is logged as the SQL followed by -- [1, a].
        String line = args == null || args.length == 0 ? sql : sql + " -- " + Arrays.toString(args);
        log.info("[Sorghum-DDL] 执行SQL:{}", line);
        if (DdlGlobalConfig.logPath != null && !DdlGlobalConfig.logPath.isEmpty()) {
            try {
                // CREATE with APPEND makes the file if it is missing and adds one line per
                // statement. A failed write stops the statement with a DdlException.
                Files.write(Paths.get(DdlGlobalConfig.logPath), (line + System.lineSeparator()).getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            } catch (IOException e) {
                throw new DdlException(e);
            }
        }
        // forceReturn is true only when banExe is set, so with execution banned statements are
        // still logged.
        return new ExeResult(DdlGlobalConfig.banExe);
    }
}
