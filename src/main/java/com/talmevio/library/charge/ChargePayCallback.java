/*
 * Receives a payment's outcome: a success flag and a JSON object of details.
 */
package com.talmevio.library.charge;

import org.json.JSONObject;

public interface ChargePayCallback {
	void result(boolean success, JSONObject params);
}
