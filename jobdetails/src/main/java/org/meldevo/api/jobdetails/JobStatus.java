/*
 * Job status constants, each pairing a display name with a user-facing message. getJobStatus maps
 * a name back to its constant.
 */
package org.meldevo.api.jobdetails;

public enum JobStatus {
	NONE("None", "Can not check the job status."), 
	QUEUED("Queued", "Request is queued."),
	RUNNING("Running", "Request is running."),
	COMPLETE("Complete", "Request is completed."), 
	FAILED("Failed", "Request is failed.");
	
	public String status;
	public String message;
	
	JobStatus(String status, String message){
		this.status = status;
		this.message = message;
	}
	
	/**
	 * Matches the display name ignoring case, so "running" gives RUNNING; an unknown name such as
	 * "done" gives NONE.
	 */
	public static JobStatus getJobStatus(String statusName){
		for(JobStatus status : JobStatus.values()){
			if (status.status.compareToIgnoreCase(statusName) == 0){
				return status;
			}
		}
		
		return NONE;
	}
}
