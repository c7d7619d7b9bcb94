/*
 * Data part of job answers, naming a job, its state and result link.
 */
package org.meldevo.api.response.job;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class JobInfoData {
	String id;
	String status;
	String message;
	String download_url;
}
