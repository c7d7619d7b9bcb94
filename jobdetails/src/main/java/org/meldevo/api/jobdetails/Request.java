/*
 * Request body that pairs a key with job details. Jackson reads the details through the jobtype
 * property of JobDetails to choose the subclass, and null fields are left out when written.
 */
package org.meldevo.api.jobdetails;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;

import lombok.Getter;
import lombok.Setter;

@JsonRootName("request")

@JsonAutoDetect(fieldVisibility = Visibility.ANY)
@JsonInclude(JsonInclude.Include.NON_NULL)

@Getter
@Setter
public class Request {
	String key;
	JobDetails details;
}
