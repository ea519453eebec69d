/*
 * Checked exception for failed JSON-RPC calls, carrying a message and the cause.
 */
package com.talmevio.jsonrpc;

public class JSONRPCException extends Exception {
	private static final long serialVersionUID = 1L;

	public JSONRPCException(String message, Throwable cause) {
		super(message, cause);
	}
}
