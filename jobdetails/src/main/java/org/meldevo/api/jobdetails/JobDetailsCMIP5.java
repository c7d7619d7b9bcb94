/*
 * CMIP5 job details that hold a code next to the inherited dataset. getHTMLSummary escapes both
 * values and renders them as labelled lines of an HTML fragment.
 */
package org.meldevo.api.jobdetails;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;

import lombok.Getter;
import lombok.Setter;

@JsonRootName("details")

@JsonAutoDetect(fieldVisibility = Visibility.ANY)
@JsonInclude(JsonInclude.Include.NON_NULL)

@Getter
@Setter
public class JobDetailsCMIP5 extends JobDetails {
	String code;
	
	public String getJobType() {
		return "CMIP5";
	}

	public String getHTMLSummary() {
		StringBuilder result = new StringBuilder();
		
		// The dataset line ends with two breaks, which leaves a blank line before the code line.
		result.append("<strong>Dataset:</strong> " + escapeHtml(dataset) + "<br/><br/>\n");
		result.append("<strong>CODE:</strong> " + escapeHtml(code) + "<br/>\n");
		
		return result.toString();
	}
	
	/**
	 * Replaces the five HTML-special characters with entities, so a<b becomes a&lt;b.
	 * String.valueOf turns a null value into the text "null", so a missing field prints that word.
	 */
	private static String escapeHtml(String value){
		String text = String.valueOf(value);
		StringBuilder escaped = new StringBuilder(text.length());
		for (char c : text.toCharArray()){
			switch (c){
				case '<': escaped.append("&lt;"); break;
				case '>': escaped.append("&gt;"); break;
				case '&': escaped.append("&amp;"); break;
				case '"': escaped.append("&quot;"); break;
				case '\'': escaped.append("&#39;"); break;
				default: escaped.append(c);
			}
		}
		return escaped.toString();
	}
}
