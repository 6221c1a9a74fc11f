/*
 * Solon configuration supplying the MariaDB data source the plugin works on during HostStartTest.
 */
package site.sorghum.ddl.host;

import javax.sql.DataSource;

import org.noear.solon.annotation.Bean;
import org.noear.solon.annotation.Configuration;

import site.sorghum.ddl.TestDb;

@Configuration
public class SolonTestApp {
    @Bean
    public DataSource dataSource() {
        return TestDb.mariadb();
    }
}
