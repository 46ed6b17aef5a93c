/*
 * Endpoint paths are appended to BASE_URL, which ends with a slash.
 */
package com.ixvania.searchcraftsperson.ws;

public interface IAPIConstants {
	String BASE_URL = "http://api.example/";
	String GET_ADS = "getAds.aspx";

	String GET_CATEGORIES = "getcategories.aspx";

	String GET_CRAFTSMAN = "getCraftsman.aspx";

	String DATE = "dt";
}
