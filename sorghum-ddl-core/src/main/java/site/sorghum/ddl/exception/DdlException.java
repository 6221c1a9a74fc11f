/*
 * The unchecked exception thrown for unsupported databases and for wrapped SQL, IO and
 * class-loading failures.
 */
package site.sorghum.ddl.exception;

public class DdlException extends RuntimeException {
    public DdlException(String message) {
        super(message);
    }

    public DdlException(Throwable cause) {
        super(cause);
    }
}
