package org.meldevo.api.response.auth;

import org.meldevo.api.response.APCCResponse;

/**
 * Answer about the user; the last kind that APIClient tries to read an answer as.
 * 
 * */
public class UserInfoResponse extends APCCResponse {
}
