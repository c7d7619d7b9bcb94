/*
 * Log level constants, each tagged with its own name as text.
 */
package org.meldevo.api.jobdetails;

public enum JobLogType {
	INFO("INFO"), 
	DEBUG("DEBUG"), 
	ERROR("ERROR");
	
	public String tag;
	
	JobLogType(String tag){
		this.tag = tag;
	}
}
