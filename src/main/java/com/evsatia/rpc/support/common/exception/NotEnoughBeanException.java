/*
 * Checked exception with no fields of its own; each of its four constructors passes its message
 * and/or cause unchanged to Exception.
 */
package com.evsatia.rpc.support.common.exception;

public class NotEnoughBeanException extends Exception {

    private static final long serialVersionUID = 1L;

    public NotEnoughBeanException() {
    }

    public NotEnoughBeanException(String message) {
        super(message);
    }

    public NotEnoughBeanException(String message, Throwable cause) {
        super(message, cause);
    }

    public NotEnoughBeanException(Throwable cause) {
        super(cause);
    }
}
