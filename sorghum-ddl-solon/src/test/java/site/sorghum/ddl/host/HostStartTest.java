/*
 * Starts each host framework, Solon on MariaDB and Spring Boot on PostgreSQL, and checks that the
 * MyBatis adapter created host_item during startup. The table is dropped first, so finding it
 * afterwards shows that the host ran the sync.
 */
package site.sorghum.ddl.host;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.noear.solon.Solon;
import org.springframework.boot.SpringApplication;

import site.sorghum.ddl.TestDb;
import site.sorghum.ddl.mybatis.MybatisDdlWrapper;

/**
 * Each host starts with the MyBatis adapter alone and its sorghum-ddl settings in its config file.
 */
class HostStartTest {
    @Test
    void solonPluginCreatesTheEntityTables() {
        DataSource dataSource = TestDb.mariadb();
        TestDb.reset(dataSource, "none", "host_item");
        Solon.start(SolonTestApp.class, new String[0]);
        // A null result would mean startup never created the table.
        assertNotNull(new MybatisDdlWrapper(dataSource).fromDataSource("host_item"));
    }

    @Test
    void springBootAutoConfigurationCreatesTheEntityTables() {
        DataSource dataSource = TestDb.postgres();
        TestDb.reset(dataSource, "none", "host_item");
        // close() shuts the context down once startup has run the sync.
        SpringApplication.run(SpringTestApp.class).close();
        assertNotNull(new MybatisDdlWrapper(dataSource).fromDataSource("host_item"));
    }
}
