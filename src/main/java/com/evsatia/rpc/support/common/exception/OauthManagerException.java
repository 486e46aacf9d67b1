/*
 * Checked exception whose only constructor requires both a message and a causing Exception.
 */
package com.evsatia.rpc.support.common.exception;

public class OauthManagerException extends Exception {

    private static final long serialVersionUID = 1L;

    public OauthManagerException(String msg, Exception e) {
        super(msg, e);
    }
}
