/*
 * Holds the Versions enum that JSONRPCClient.create takes; it has one value.
 */
package com.talmevio.jsonrpc;

public class JSONRPCParams {
	public enum Versions {
		VERSION_2
	}
}
