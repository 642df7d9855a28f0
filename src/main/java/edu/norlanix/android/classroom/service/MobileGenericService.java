/*
 * Declares GET helpers: run a GET on a client, build a client for a context string, and fetch a
 * JSON array.
 */
package edu.norlanix.android.classroom.service;

import edu.norlanix.android.classroom.http.RestClient;

import org.json.JSONArray;

/**
 * The Mobile Generic Service facade.
 */
public interface MobileGenericService {
	
	public boolean doGet(RestClient client);
	public RestClient getRestClient(String context);
	public JSONArray doGetJSONArrayResponse(String context);
}
