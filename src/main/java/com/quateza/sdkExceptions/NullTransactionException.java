/*
 * A RuntimeException that keeps its text in retMsg; super() gets no message, so getMessage stays
 * null.
 */
package com.quateza.sdkExceptions;

public class NullTransactionException extends RuntimeException {
	private String retMsg;

	public NullTransactionException() {

	}

	public NullTransactionException(String retMsg) {
		super();
		this.retMsg = retMsg;
	}

	public String getRetMsg() {
		return retMsg;
	}

}
