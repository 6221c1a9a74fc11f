/*
 * Builds, for each concrete top-level class found, the table the entity describes and compares it
 * with what the database holds. A missing table is created with its columns, key and comments,
 * plus its indexes when allowed. An existing table only gets the differences each flag permits.
 * Names are compared lower-cased, and every statement goes out through the wrapper's exec.
 */
package site.sorghum.ddl.config;

import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import site.sorghum.ddl.DDLDialect;
import site.sorghum.ddl.base.BaseDdlWrapper;
import site.sorghum.ddl.base.JavaCoreEntityGenerate;
import site.sorghum.ddl.entity.DdlTableWrap;
import site.sorghum.ddl.extra.ClassUtil;

/**
 * Brings the tables in step with the entity classes of DdlGlobalConfig.basePackages, as its flags
 * allow. Constructing it does the work: the Solon and Spring configs only construct it.
 */
@Slf4j
public class InitConfig {
    public InitConfig(BaseDdlWrapper ddlWrapper, JavaCoreEntityGenerate coreEntityGenerate) {
        this(null, ddlWrapper, coreEntityGenerate);
    }

    /**
     * @param classLoader loads the entity classes; null for the thread's context class loader
     */
    public InitConfig(ClassLoader classLoader, BaseDdlWrapper ddlWrapper, JavaCoreEntityGenerate coreEntityGenerate) {
        // A null loader falls back to the context loader of the constructing thread.
        ClassLoader loader = classLoader != null ? classLoader : Thread.currentThread().getContextClassLoader();
        for (String basePackage : DdlGlobalConfig.basePackages) {
            for (Class<?> tClass : ClassUtil.scanClasses(basePackage, loader)) {
                // Interfaces, enums, abstract classes, and nested, inner, local or anonymous
                // classes are skipped. Every other class in the packages is taken as an entity.
                if (!tClass.isInterface() && !tClass.isEnum() && !Modifier.isAbstract(tClass.getModifiers())
                        && tClass.getEnclosingClass() == null) {
                    sync(ddlWrapper, coreEntityGenerate.get(tClass));
                }
            }
        }
    }

    private void sync(BaseDdlWrapper ddlWrapper, DdlTableWrap entity) {
        DDLDialect dialect = ddlWrapper.dialect();
        String tableName = entity.getName();
        // The table is read once, before any change, so the sets below describe it as it was.
        DdlTableWrap table = ddlWrapper.fromDataSource(tableName);
        if (table == null) {
            // Without createTable, a missing table is only logged and nothing else is tried for
            // it.
            if (!DdlGlobalConfig.createTable) {
                log.info("[Sorghum-DDL] 表{}不存在,未开启建表", tableName);
                return;
            }
            log.info("[Sorghum-DDL] 创建表{}", tableName);
            // createTable's list runs in order: the CREATE first, then any comment statements.
            // Indexes follow only once the table exists.
            dialect.createTable(entity).forEach(ddlWrapper::exec);
            if (DdlGlobalConfig.addIndex) {
                entity.getIndexes().forEach(index -> ddlWrapper.exec(dialect.createIndex(tableName, index)));
            }
            return;
        }
        log.info("[Sorghum-DDL] 同步表{}", tableName);
        // All four sets hold lower-cased names, and each lookup below lower-cases the other side
        // too, so USER_ID and user_id count as the same column.
        Set<String> tableColumns = names(table.getColumns(), it -> it.getName());
        Set<String> entityColumns = names(entity.getColumns(), it -> it.getName());
        Set<String> tableIndexes = names(table.getIndexes(), it -> it.getIndexName());
        Set<String> entityIndexes = names(entity.getIndexes(), it -> it.getIndexName());
        // Indexes go before columns are dropped, as dropping a column takes its indexes along,
        // and come after columns are added, as they may name them.
        if (DdlGlobalConfig.dropIndex) {
            // Only indexes the database has and the entity does not declare are dropped. The key
            // never appears in table.getIndexes().
            table.getIndexes().stream().filter(it -> !entityIndexes.contains(lower(it.getIndexName())))
                    .forEach(it -> ddlWrapper.exec(dialect.dropIndex(tableName, it)));
        }
        if (DdlGlobalConfig.dropColumn) {
            // Any database column with no matching field is dropped.
            table.getColumns().stream().filter(it -> !entityColumns.contains(lower(it.getName())))
                    .forEach(it -> ddlWrapper.exec(dialect.dropColumn(it)));
        }
        if (DdlGlobalConfig.addColumn) {
            // addColumn yields the ALTER and then any comment statement, which run in that order.
            entity.getColumns().stream().filter(it -> !tableColumns.contains(lower(it.getName())))
                    .forEach(it -> dialect.addColumn(it).forEach(ddlWrapper::exec));
        }
        if (DdlGlobalConfig.addIndex) {
            entity.getIndexes().stream().filter(it -> !tableIndexes.contains(lower(it.getIndexName())))
                    .forEach(it -> ddlWrapper.exec(dialect.createIndex(tableName, it)));
        }
    }

    /**
     * Collecting into a Set drops duplicates, so two names that differ only in case count once.
     */
    private static <T> Set<String> names(List<T> items, Function<T, String> name) {
        return items.stream().map(name).map(InitConfig::lower).collect(Collectors.toSet());
    }

    private static String lower(String name) {
        return name.toLowerCase(Locale.ROOT);
    }
}
