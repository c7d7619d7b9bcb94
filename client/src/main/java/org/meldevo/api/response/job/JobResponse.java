/*
 * Answer whose data part describes a single job; Lombok adds the accessors.
 */
package org.meldevo.api.response.job;

import org.meldevo.api.response.APCCResponse;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class JobResponse extends APCCResponse {
	JobInfoData data;
}
