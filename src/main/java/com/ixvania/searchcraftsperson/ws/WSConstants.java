/*
 * Shared timeouts in milliseconds and a status code for no network.
 */
package com.ixvania.searchcraftsperson.ws;

public interface WSConstants {
	int CONNECTION_TIMEOUT_PERIOD  = 30000;//30sec
	int REQUEST_TIMEOUT_PERIOD     = 30000;//30sec
	int RESPONSE_NO_INTERNET_CONNECTION = -1;
}
