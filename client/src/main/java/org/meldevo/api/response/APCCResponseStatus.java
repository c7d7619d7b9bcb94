/*
 * Status codes an answer can carry: 200 for OK, 202 for Accepted.
 */
package org.meldevo.api.response;

public enum APCCResponseStatus {
	STATUS_OK(200),
	STATUS_ACCEPTED(202);
	
	public int code;
	
	APCCResponseStatus(int code){
		this.code = code;
	}
}
