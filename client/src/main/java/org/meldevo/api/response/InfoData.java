/*
 * Data part of information or error answers, holding one text.
 */
package org.meldevo.api.response;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class InfoData {
	String info;
}
