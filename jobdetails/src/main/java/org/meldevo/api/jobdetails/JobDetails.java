/*
 * Abstract base for job detail payloads. When reading JSON, Jackson uses the "jobtype" property to
 * choose the subclass: "CMIP5", "MME" and "MODEL" each map to one of the three registered
 * subclasses. Null fields are left out of written JSON.
 */
package org.meldevo.api.jobdetails;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonSubTypes.Type;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonTypeInfo.As;
import com.fasterxml.jackson.annotation.JsonTypeInfo.Id;

import lombok.Data;

@JsonAutoDetect(fieldVisibility = Visibility.ANY)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonTypeInfo(
	use=Id.NAME,
	include=As.PROPERTY,
	property="jobtype"
)

@JsonSubTypes({
	@Type(value = JobDetailsCMIP5.class, name="CMIP5"),
	@Type(value = JobDetailsMME.class, name="MME"),
	@Type(value = JobDetailsModel.class, name="MODEL")
})

@Data
public abstract class JobDetails {
	// Shared by every subclass; the MME and Model subclasses also return it as their job type.
	protected String dataset;
	
	public abstract String getJobType();
	public abstract String getHTMLSummary();
}
