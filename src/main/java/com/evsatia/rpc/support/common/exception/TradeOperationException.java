/*
 * Checked exception whose four constructors forward an optional message and cause unchanged to
 * Exception, so callers must declare or catch it.
 */
package com.evsatia.rpc.support.common.exception;

/** 
 * @ClassName: TradeOperationException 
 * @Description: 交易操作异常
 */
public class TradeOperationException extends Exception {

	private static final long serialVersionUID = 1L;

	public TradeOperationException() {
	}

	public TradeOperationException(String message) {
		super(message);
	}

	public TradeOperationException(Throwable cause) {
		super(cause);
	}

	public TradeOperationException(String message, Throwable cause) {
		super(message, cause);
	}
}
