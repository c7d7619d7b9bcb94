/*
 * Submits a job description to a remote service, polls until the job ends, then saves its result
 * file to a local path. The String overload of run parses JSON into one of three job detail types;
 * the other overload posts the details with the key from ClientEnvironment and then calls
 * checkJobStatus every five seconds. checkJobStatus stores the latest job info and id in fields,
 * so the polling, printMessage and download all depend on state that an earlier response set.
 * Server replies arrive as JSON strings, and toResponse tries several response classes in turn to
 * decode them.
 */
package org.meldevo.api.client;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.FileOutputStream;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.meldevo.api.jobdetails.JobDetails;
import org.meldevo.api.jobdetails.JobDetailsCMIP5;
import org.meldevo.api.jobdetails.JobDetailsMME;
import org.meldevo.api.jobdetails.JobDetailsModel;
import org.meldevo.api.jobdetails.JobStatus;
import org.meldevo.api.jobdetails.Request;
import org.meldevo.api.response.APCCResponse;
import org.meldevo.api.response.APCCResponseStatus;
import org.meldevo.api.response.InfoResponse;
import org.meldevo.api.response.auth.UserInfoResponse;
import org.meldevo.api.response.job.JobInfoData;
import org.meldevo.api.response.job.JobResponse;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientResponseException;
import org.springframework.web.client.RestTemplate;

public class APIClient {
	
	/**
	 * Read once in the constructor; it is null if the properties file has no key entry.
	 */
	private String userkey = "";
	
	/**
	 * Empty until a JobResponse arrives; each poll sends it as the jobid form field.
	 */
	private String curJobID = "";
	
	private String target = "";
	
	/**
	 * Null until a JobResponse arrives; once set, printMessage prefixes every line with its id and
	 * download reads the URL from it.
	 */
	private JobInfoData curJobInfo = null;
	
	private ClientEnvironment env;
	
	private JobDetails jobDetails = null;
	
	/**
	 * Fails if the properties file in the user's home directory cannot be read.
	 */
	public APIClient() throws Exception {
		env = new ClientEnvironment();
		userkey = env.getKey();
	}
	
	/**
	 * The target is checked before parsing, so a missing path is reported even when the JSON is
	 * also bad.
	 */
	public void run(String details, String target) {
		if(target == null || target.length() == 0) {
			printMessage("[Error] Please input target file path.");
			return;
		}
		
		jobDetails = toJobDetails(details);
		if(jobDetails == null) {
			printMessage("[Error] Invalid parameters. Please check input parameters.");					
			return;

		}
		
		this.run(jobDetails, target);
	}
	
	/**
	 * Sends the job request, polls its status until it ends and downloads the result.
	 * 
	 * */
	public void run(JobDetails details, String target) {

		if(target == null || target.length() == 0) {
			printMessage("[Error] Please input target file path.");
			return;
		}
				
		// Kept in a field because download reads it rather than taking a parameter.
		this.target = target;
		
		Request request = new Request();
		
		request.setKey(userkey);
		request.setDetails(details);
		this.jobDetails = details;
		
		APCCResponse res = sendRequest(request);
		if(res == null) {
			printMessage("[Error] Failed to process your request.");					
			return;
		}
		
		// The submit reply is classified like a poll reply: an accepted or OK InfoResponse gives
		// NONE and polling starts, while any error gives FAILED and the method returns at once.
		JobStatus curStatus = checkJobStatus(res);
		if(curStatus == JobStatus.FAILED) {
			return;
		}

		// Only COMPLETE or FAILED ends the loop; getStatus returning null maps to NONE, so a
		// failed poll just leads to another poll.
		while(curStatus != JobStatus.COMPLETE && curStatus != JobStatus.FAILED) {
			// Waits five seconds between polls; an interrupt is swallowed and polling continues.
			try { Thread.sleep(5000); } catch(Exception ex) { }
			
			curStatus = checkJobStatus();
		}
		
		if(curStatus == JobStatus.COMPLETE) {
			try {
				download();
			} catch(Exception ex) {
				// curJobInfo is non-null here, because COMPLETE can only come from the JobResponse
				// branch of checkJobStatus.
				printMessage("[Error] Failed to download your request file : " + curJobInfo.getDownload_url());
			}
		} 
		
		// Printed after both a download and a FAILED poll, but not after the two early returns
		// above.
		printMessage("[Info] Request is ended.");
	}
	
	/**
	 * Checks current job status.
	 * 
	 * */
	private JobStatus checkJobStatus() {
		APCCResponse res = getStatus(curJobID);
		if(res == null) {
			return JobStatus.NONE;
		}
		
		return checkJobStatus(res);
	}
	
	/**
	 * Checks current job status from APCCResponse.
	 * 
	 * */
	private JobStatus checkJobStatus(APCCResponse res) {
		JobResponse jobRes = null;
		InfoResponse infoRes = null;
		// A null response fails both instanceof tests and lands in the else branch as FAILED.
		if(res instanceof JobResponse) {
			jobRes = (JobResponse) res;			
		} else if(res instanceof InfoResponse) {
			infoRes = (InfoResponse) res;
		} else {
			printMessage("[Error] Failed to get response from server.");					
			return JobStatus.FAILED;
		}
		
		if(infoRes != null) {
			System.out.println(infoRes.getMessage());
			System.out.println(infoRes.data.getInfo());
			// An accepted or OK status means the request was taken but no job data exists yet, so
			// NONE tells the caller to keep polling.
			if(infoRes.getStatus() == APCCResponseStatus.STATUS_ACCEPTED.code || infoRes.getStatus() == APCCResponseStatus.STATUS_OK.code) {
				return JobStatus.NONE;
			} else {
				printMessage("[ERROR] " + infoRes.getMessage() + " - " +infoRes.data.getInfo());
				return JobStatus.FAILED;				
			}
		} else if(jobRes != null) {
			// Updates the shared job state that later polls, messages and the download use.
			curJobInfo = jobRes.getData();
			curJobID = curJobInfo.getId();
			printJobStatus();
			return JobStatus.getJobStatus(curJobInfo.getStatus());			
		}		
		return JobStatus.FAILED;
	}
	
	/**
	 * prints job information.
	 * 
	 * */
	private void printJobStatus() {
		if(curJobInfo == null) {
			return;
		}
		System.out.println("[Job "+curJobInfo.getId()+"] " + curJobInfo.getMessage());
	}
	
	/**
	 * prints messages.
	 * 
	 * */
	private void printMessage(String msg) {
        Calendar curCal = Calendar.getInstance();
        Date curDate = curCal.getTime();
        
        SimpleDateFormat format = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss.SSS");
        String dateString = format.format(curDate);
        // The job id prefix appears only after the first JobResponse, so earlier errors print with
        // just the timestamp.
        if(curJobInfo != null) {
        	System.out.print("[Job "+curJobInfo.getId()+"] ");        	
        }
        System.out.println("[" + dateString+"] " + msg);
	}
	
	/**
	 * Sending request to the server.
	 * 
	 * */
	private APCCResponse sendRequest(Request request) {
		// Stays empty when a non-HTTP exception occurs; toResponse cannot parse an empty string
		// and returns null, which run reports as a failed request.
		String result = "";
		try {
			RestTemplate restTemplate = RestTemplateConfig.getRestTemplate();
			ResponseEntity<String> res = restTemplate.postForEntity( env.getRequestUrl(), request, String.class );
			result = res.getBody();
			System.out.println(result);
		} catch(RestClientResponseException ex) {
			System.out.println(ex.getMessage());
			// On an HTTP error status the server's error body is still parsed, so its message can
			// reach checkJobStatus.
			result = ex.getResponseBodyAsString();
			System.out.println(result);
		}
		catch(Exception ex) {
			System.out.println(ex.getMessage());
			ex.printStackTrace();
		}
		System.out.println(result);
		
		return toResponse(result);
	}
	
	/**
	 * download result files
	 * 
	 * */
	private void download() throws Exception {
		// run has already checked target, so this check only matters if download is called by
		// another path.
		String downloadUrl = curJobInfo.getDownload_url();
		if(target == null || target.length() == 0) {
			printMessage("[Error] The target file path is not inputed.");					
			return;
		}
		printMessage("[Info] Download Start - " + downloadUrl);		
		URL website = new URL(downloadUrl);
	    // try-with-resources closes both streams even if the copy throws; FileOutputStream
	    // overwrites any existing file at target.
	    try(ReadableByteChannel rbc = Channels.newChannel(website.openStream());
	    		FileOutputStream fos = new FileOutputStream(target)) {
	    
	    // Copies the stream into the file from offset 0, with Long.MAX_VALUE as a count large
	    // enough for any file; the returned count is printed below.
	    Long byteWritten = fos.getChannel().transferFrom(rbc, 0, Long.MAX_VALUE);
	    printMessage("[Info] Download Successfully.");	    
	    System.out.println("File name : " + target);
	    System.out.println("of bytes  : " + byteWritten);	    
	    }
	}
	
	private APCCResponse getStatus(String jobid) {
		String result = "";
		
		try {			
			// A MultiValueMap body makes RestTemplate send the jobid as a form field rather than
			// as JSON.
			MultiValueMap<String, String> map= new LinkedMultiValueMap<String, String>();
			map.add("jobid", jobid);			
			
			RestTemplate restTemplate = RestTemplateConfig.getRestTemplate();
			ResponseEntity<String> res = restTemplate.postForEntity( env.getStatusUrl(), map, String.class );
			result = res.getBody();
		} catch(RestClientResponseException ex) {
			result = ex.getResponseBodyAsString();
		} 
		catch(Exception ex) {
			System.out.println(ex.getMessage());
			ex.printStackTrace();
			// Returning null here, unlike sendRequest, makes checkJobStatus report NONE so polling
			// goes on.
			return null;
		}
		
		return toResponse(result);
	}	

	/**
	 * Tries MME, then Model, then CMIP5; the first class Jackson accepts wins, so JSON that fits
	 * several goes to the earliest, and only the last failure is printed.
	 */
	private JobDetails toJobDetails(String jsonString) {
		ObjectMapper mapper = new ObjectMapper();
		JobDetails res = null;
		try {
			res = mapper.readValue(jsonString, JobDetailsMME.class);
		} catch(Exception ex1) {
			try {
				res = mapper.readValue(jsonString, JobDetailsModel.class);
			} catch(Exception ex2) {
				try {
					res = mapper.readValue(jsonString, JobDetailsCMIP5.class);
				} catch(Exception ex3) {
					ex3.printStackTrace();
					return null;
				}
			}
		}
		return res;
	}
	
	private APCCResponse toResponse(String jsonString) {
		APCCResponse res = null;
		ObjectMapper mapper = new ObjectMapper();	    	    
		
		try {
			res = mapper.readValue(jsonString, InfoResponse.class);
			// A status above ACCEPTED's code is returned as an InfoResponse straight away, even if
			// the body would also parse as a JobResponse; lower statuses fall through to the
			// ordered attempts below.
			if(res != null && res.getStatus() > APCCResponseStatus.STATUS_ACCEPTED.code) {
				return res;
			}
		} catch(Exception ex) {
		}
		// Tried in order JobResponse, InfoResponse, UserInfoResponse; a JSON null literal yields
		// null, and a body none of them accept also yields null.
		try {
			res = mapper.readValue(jsonString, JobResponse.class);
			if(res == null) {
				return null;
			}
			return res;
		} catch(Exception ex1) {
			try {
				res = mapper.readValue(jsonString, InfoResponse.class);
				if(res == null) {
					return null;
				}
				return res;
			} catch(Exception ex2) {
				try {					
					res = mapper.readValue(jsonString, UserInfoResponse.class);
					if(res == null) {
						return null;
					}
					return res;
				} catch(Exception ex3) {
					ex3.printStackTrace();
					return null;
				}
			}			
		}
	}
}
