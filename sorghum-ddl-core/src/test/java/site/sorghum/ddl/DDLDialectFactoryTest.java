/*
 * Checks that DDLDialectFactory.guess throws DdlException for a JDBC URL naming a database it has
 * no dialect for.
 */
package site.sorghum.ddl;

import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import site.sorghum.ddl.exception.DdlException;

class DDLDialectFactoryTest {
    @Test
    void refusesAnUnknownDatabase() {
        assertThrows(DdlException.class, () -> DDLDialectFactory.guess("jdbc:h2:mem:x"));
    }
}
