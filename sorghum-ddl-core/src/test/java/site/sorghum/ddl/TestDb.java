/*
 * Supplies the MariaDB and PostgreSQL data sources the integration tests run against, and puts the
 * static DdlGlobalConfig back to a known state while dropping named tables. both() feeds the
 * parameterized tests, so each test runs once per database. Tests call reset first because the
 * settings are static and carry over from one test to the next.
 */
package site.sorghum.ddl;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.sql.DataSource;

import lombok.SneakyThrows;

import org.mariadb.jdbc.MariaDbDataSource;
import org.postgresql.ds.PGSimpleDataSource;

import site.sorghum.ddl.config.DdlGlobalConfig;
import site.sorghum.ddl.entity.DdlColumnWrap;
import site.sorghum.ddl.entity.DdlTableWrap;
import site.sorghum.ddl.extra.JdbcUtils;

/**
 * The databases .ci/run starts.
 */
public class TestDb {
    @SneakyThrows
    public static DataSource mariadb() {
        return new MariaDbDataSource("jdbc:mariadb://127.0.0.1:3306/ddl?user=ddl&password=ddl");
    }

    public static DataSource postgres() {
        PGSimpleDataSource dataSource = new PGSimpleDataSource();
        dataSource.setURL("jdbc:postgresql://127.0.0.1:5432/ddl?user=ddl&password=ddl");
        return dataSource;
    }

    /**
     * Fixes the parameter order, MariaDB first and then PostgreSQL; each call builds new data
     * sources.
     */
    public static Stream<DataSource> both() {
        return Stream.of(mariadb(), postgres());
    }

    /**
     * DdlGlobalConfig as it starts but basePackages; the tables dropped.
     */
    public static void reset(DataSource dataSource, String basePackage, String... tables) {
        // A fresh list replaces whatever packages an earlier test added or swapped in, so only the
        // given package is in it.
        DdlGlobalConfig.basePackages = new ArrayList<>();
        DdlGlobalConfig.basePackages.add(basePackage);
        // Every switch starts off; each test turns on just the ones it exercises.
        DdlGlobalConfig.createTable = DdlGlobalConfig.addColumn = DdlGlobalConfig.dropColumn = false;
        DdlGlobalConfig.addIndex = DdlGlobalConfig.dropIndex = false;
        DdlGlobalConfig.banExe = DdlGlobalConfig.ddlWhite = false;
        DdlGlobalConfig.logPath = "";
        for (String table : tables) {
            // IF EXISTS keeps a first run, where the table is absent, from failing.
            JdbcUtils.executeUpdate(dataSource, "DROP TABLE IF EXISTS " + table);
        }
    }

    /**
     * Names in the order the wrap holds its columns, so a test can compare them to an expected
     * list.
     */
    public static List<String> columnNames(DdlTableWrap table) {
        return table.getColumns().stream().map(DdlColumnWrap::getName).collect(Collectors.toList());
    }
}
