package site.sorghum.ddl.exception;

/**
 * Unchecked failure of the library, mostly a SQLException passed on.
 */
public class DdlException extends RuntimeException {
    public DdlException(String message) {
        super(message);
    }

    public DdlException(Throwable cause) {
        super(cause);
    }
}
