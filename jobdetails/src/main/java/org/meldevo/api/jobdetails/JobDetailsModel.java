/*
 * Model job details: run type, hindcast year, institute and model, plus variable and yearmonth
 * lists that the add methods fill. The string getters join each list with commas. getHTMLSummary
 * escapes every value into labelled HTML lines and shows the hindcast year only for hindcast runs.
 * The job type is the dataset field itself.
 */
package org.meldevo.api.jobdetails;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@JsonRootName("details")

@JsonAutoDetect(fieldVisibility = Visibility.ANY)
@JsonInclude(JsonInclude.Include.NON_NULL)

@Getter
@Setter
public class JobDetailsModel extends JobDetails {
	String type;
	String hindcast_year;
	String institute;
	String model;
	/**
	 * The lists start empty, so addVariable and addYearmonth work without setup.
	 */
	List<String> variable = new ArrayList<String>();
	List<String> yearmonth = new ArrayList<String>();
	String format;
	
	public String getJobType() {
		// Returns null until a dataset has been set.
		return dataset;
	}
	
	public void addVariable(String value){
		variable.add(value);
	}
	
	public void addYearmonth(String value){
		yearmonth.add(value);
	}
	
	public String getVariableString(){
		return listToString(variable);
	}
	
	public String getYearmonthString(){
		return listToString(yearmonth);
	}
	
	/**
	 * Puts ", " between items, so [tas, pr] gives "tas, pr" and an empty list gives "". Empty
	 * leading items add no comma, because the check looks at the result's length.
	 */
	private String listToString(List<String> inputList){
		String result = "";
		
		for(String value: inputList){
			if (result.length() > 0){
				result += ", ";
			}
			result += value;
		}
		
		return result;
	}
	
	public String getHTMLSummary(){
		StringBuilder result = new StringBuilder();
		
		result.append("<strong>Dataset:</strong> " + escapeHtml(dataset) + "<br/><br/>\n");
		result.append("<strong>Type:</strong> " + escapeHtml(type) + "<br/>\n");
		// Compared ignoring case, so "hindcast" also shows the year line. A null type fails the
		// check and skips the line, which avoids printing "null".
		if ("HINDCAST".equalsIgnoreCase(type)){
			result.append("<strong>HINDCAST Year:</strong> " + escapeHtml(hindcast_year) + "<br/>\n");
		}
		result.append("<strong>Institute:</strong> " + escapeHtml(institute) + "<br/>\n");
		result.append("<strong>Model:</strong> " + escapeHtml(model) + "<br/>\n");
		
		result.append("<strong>Variables:</strong> " + escapeHtml(getVariableString()) + "<br/>\n");
		result.append("<strong>Date:</strong> " + escapeHtml(getYearmonthString()) + "<br/>\n");
		
		
		return result.toString();
	}
	
	/**
	 * Escapes the five HTML-special characters as entities; null becomes the text "null".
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
