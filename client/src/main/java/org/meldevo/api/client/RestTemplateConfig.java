package org.meldevo.api.client;

import org.springframework.http.client.JdkClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

/**
 * Holds the single RestTemplate shared by every call.
 */
public class RestTemplateConfig {
	
	// java.net.http keeps the body of a 401 answer, which HttpURLConnection drops in streaming mode.
	private static final RestTemplate restTemplate = new RestTemplate(new JdkClientHttpRequestFactory());
	
	/**
	 * RestTemplate that posts objects as JSON (Jackson) and MultiValueMaps as forms.
	 * 
	 * */
	public static RestTemplate getRestTemplate() {
		return restTemplate;
	}
}
