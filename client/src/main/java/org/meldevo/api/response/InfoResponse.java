package org.meldevo.api.response;

/**
 * Information or error answer: {"status":401,"message":"Unauthorized","data":{"info":"Invalid key"}}
 * 
 * */
public class InfoResponse extends APCCResponse {
	/**
	 * Stays null when the answer has no data.
	 */
	public InfoData data;
}
