package edu.norlanix.android.classroom.service;

import android.content.Context;

import edu.norlanix.android.classroom.exception.ClassroomHttpException;
import edu.norlanix.android.classroom.http.RestClient;
import edu.norlanix.android.classroom.http.RestClient.RequestMethod;
import edu.norlanix.android.classroom.util.SessionStore;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared HTTP helpers for the mobile classroom services.
 */
public class MobileGenericServiceImpl {

	private static final String TAG = "MobielGenericService";
    protected static final String BASE_URL = System.getProperty("classroom.api.url", "https://classroom-api.example/mcds/api/v1/");
    protected static final String API_CONTEXT = "classroom/class/";
    protected static final String JSON_RESULT_ROOT_ELEMENT = "result";
    protected static final String JSON_ERROR_ROOT_ELEMENT = "error";
    protected static final String JSON_SIGNATURE_ROOT_ELEMENT = "signature";

    protected static final String ACTIVE_CLASSROOM_API = BASE_URL + "classroom/class/all";
	
	private SessionStore signatureStore;
	private Context context;

	public MobileGenericServiceImpl(Context context) {
		this.context = context;
		signatureStore = new SessionStore(context);
	}

	/**
	 * returns a RestClient with the "Accept" header preset to "application/json"
	 * 
	 * @param resourceName full url of the resource
	 * @return RestClient
	 */
	public final RestClient createClient(String resourceName) {
		// Every request asks for JSON, since all callers parse the reply with JSONObject.
		RestClient client = new RestClient(this.context,
				"Classroom-Android-Agent", resourceName);
		client.addHeader("Accept", "application/json");
		return client;
	}
	

	/**
	 * fetches a json array object for the given resource url
	 *  
	 * @param url
	 * @return json array object for data
	 * @throws JSONException
	 * @throws ClassroomHttpException 
	 */
	public final JSONArray fetchArray(String url) throws JSONException, ClassroomHttpException {
		// The reply must be an object whose "result" is an array; otherwise getJSONArray throws
		// JSONException.
		RestClient recordClient = createClient(url);
			
		 this.executeGet(recordClient);
		 JSONObject jsonObject = new JSONObject(recordClient.getResponse());

		 return jsonObject.getJSONArray(JSON_RESULT_ROOT_ELEMENT);
	}


	/**
	 * performs a GET for the given RestClient
	 * 
	 * @param restClient 
	 * @throws ClassroomHttpException 
	 */	
	public final void executeGet(RestClient restClient) throws JSONException, ClassroomHttpException {
		
			// Only status 200 counts as success here. Any other status throws with the response
			// body attached.
			restClient.execute(RequestMethod.GET);
			int responseCode = restClient.getStatusCode();

			String responseMessage = "doGet ReponseCode:: " + responseCode;

			if (responseCode == HttpStatus.SC_OK) {
				JSONObject jsonObj = new JSONObject(restClient.getResponse());
				// A successful reply without a "signature" key throws JSONException, so every 200
				// response must carry one.
				String signature = jsonObj.getString(JSON_SIGNATURE_ROOT_ELEMENT);
				// A JSON null signature reads as "null" and leaves the stored signature unchanged.
				if (signature != null
						&& !"null".equalsIgnoreCase(signature)) {
					String signatureMessage = "doPost signature:: " + signature;
					signatureStore.setSignature(signature);
				}

			} else {
				
				throw new ClassroomHttpException(responseCode, restClient.getResponse());

			}
	}
	
	
	/**
	 * performs a POST for the given RestClient
	 * 
	 * @param restClient 
	 * @throws ClassroomHttpException 
	 */
	public final void executePost(RestClient restClient) throws JSONException, ClassroomHttpException {

			restClient.execute(RequestMethod.POST);
			int responseCode = restClient.getStatusCode();

			String responseMessage = "doPost ReponseCode:: " + responseCode;

			// Unlike GET, any status below 300 is accepted, so 201 or 204 pass too. A 204 still
			// needs a JSON body to parse.
			if (responseCode < 300) {
				JSONObject jsonObj = new JSONObject(restClient.getResponse());
				// Same rule as GET: a success reply must include "signature", and "null" keeps the
				// stored one.
				String signature = jsonObj.getString(JSON_SIGNATURE_ROOT_ELEMENT);

				if (signature != null
						&& !"null".equalsIgnoreCase(signature)) {
					String signatureMessage = "doPost signature:: " + signature;
					signatureStore.setSignature(signature);
				}

			} else {
				throw new ClassroomHttpException(responseCode, restClient.getResponse());
			}
	}
}
