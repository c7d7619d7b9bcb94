/*
 * Loads the client's settings once, in the constructor, from a properties file in the user's home
 * directory, and exposes the key, request URL and status URL read from it.
 */
package org.meldevo.api.client;

import java.io.FileInputStream;
import java.util.Properties;

public class ClientEnvironment {
	
	public final static String property_key = "key";
	public final static String property_request_url = "request_url";
	public final static String property_status_url = "status_url";
	public final static String propertyFile = "apccapi.properties";
	
	private Properties properties;
	
	/**
	 * Field initializers run before the constructor body, so the path is set when the file is
	 * opened.
	 */
	private String propertyPath = System.getProperty("user.home") + "/" +propertyFile;
	
	/**
	 * Throws if the file is missing or unreadable; each getter returns null when its entry is
	 * absent.
	 */
	public ClientEnvironment() throws Exception {
		properties = new Properties();
		try(FileInputStream input = new FileInputStream(propertyPath)) {
			properties.load(input);
		}
	}
	
	
	public String getKey() {
		return properties.getProperty(property_key);
	}
	
	public String getRequestUrl() {
		return properties.getProperty(property_request_url);
	}
	
	public String getStatusUrl() {
		return properties.getProperty(property_status_url);
	}
}
