/*
 * Base of the JSON answers, holding the numeric status and its message; Lombok generates the
 * accessors.
 */
package org.meldevo.api.response;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Getter;
import lombok.Setter;

/**
 * Jackson reads and writes the fields directly and leaves null ones out when writing.
 */
@JsonAutoDetect(fieldVisibility = Visibility.ANY)
@JsonInclude(JsonInclude.Include.NON_NULL)

@Getter
@Setter
public class APCCResponse {
	protected int status;
	protected String message;
}
