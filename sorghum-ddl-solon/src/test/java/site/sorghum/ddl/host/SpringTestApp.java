/*
 * Spring Boot application whose only bean is the PostgreSQL data source the auto-configuration
 * uses to create tables.
 */
package site.sorghum.ddl.host;

import javax.sql.DataSource;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

import site.sorghum.ddl.TestDb;

@SpringBootApplication
public class SpringTestApp {
    @Bean
    public DataSource dataSource() {
        return TestDb.postgres();
    }
}
