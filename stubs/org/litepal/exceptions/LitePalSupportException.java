// Stand-in for LitePal 3 exceptions.LitePalSupportException (not served here): thrown when a CRUD operation fails.
package org.litepal.exceptions;

public class LitePalSupportException extends RuntimeException {
    public LitePalSupportException(String message, Throwable cause) {
        super(message, cause);
    }
}
