package edu.norlanix.android.classroom.http;

import android.content.Context;
import android.net.http.AndroidHttpClient;

import edu.norlanix.android.classroom.exception.ClassroomHttpException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

/**
 * Generic RestClient to perform http request
 * 
 */
public final class RestClient
{
	
	/**
	 * HTTP Request methods
	 */
	public enum RequestMethod
	{
		GET,
		POST
	}
	
	private static final String	TAG				= RestClient.class.getSimpleName();
	private ArrayList<NameValuePair>	parameters;
	private ArrayList<NameValuePair>	headers;
	private String	url;
	private int	statusCode;
	private String	response;
	private String	errorMessage;
	private HttpContext	httpContext;
	private CookieStore	cookieStore;
	private Context	context;
	private String	userAgent;
	private Map	responseHeaders;
	
	/**
	 * Constructor for REST Client
	 * 
	 * @param context
	 * @param userAgent
	 * @param url
	 */
	public RestClient(Context context, String userAgent, String url)
	{
		this.context = context;
		this.userAgent = userAgent;
		this.url = url;
		this.parameters = new ArrayList<NameValuePair>();
		this.headers = new ArrayList<NameValuePair>();
		this.responseHeaders = new HashMap();
		this.httpContext = new BasicHttpContext();
		this.cookieStore = new PersistentCookieStore(this.context);
		this.httpContext.setAttribute(ClientContext.COOKIE_STORE,
		    this.cookieStore);
	}
	
	
	public final void setUrl(String url)
	{
		this.url = url;
	}
	
	/**
	 * Getter for the HTTP response
	 * 
	 * @return String
	 */
	public final String getResponse()
	{
		return this.response;
	}
	
	/**
	 * Getter for the error message
	 * 
	 * @return String
	 */
	public final String getErrorMessage()
	{
		return this.errorMessage;
	}
	
	/**
	 * Getter for the HTTP status code
	 * 
	 * @return int
	 */
	public final int getStatusCode()
	{
		return this.statusCode;
	}
	
	public final Map getResponseHeaders()
	{
		return this.responseHeaders;
	}
	
	public final void setResponseHeaders(Map responseHeaders)
	{
		this.responseHeaders = responseHeaders;
	}
	
	/**
	 * Adds a request parameter (URL encoded body for POST)
	 * 
	 * @param name
	 * @param value
	 */
	public final void addParameter(String name, String value)
	{
		this.parameters.add(new BasicNameValuePair(name, value));
	}
	
	/**
	 * Adds a header for the HTTP Request
	 * 
	 * @param name
	 * @param value
	 */
	public final void addHeader(String name, String value)
	{
		this.headers.add(new BasicNameValuePair(name, value));
	}
	
	/**
	 * Executes the HTTP Request
	 * 
	 * @param method
	 */
	public final void execute(RequestMethod method)
	    throws ClassroomHttpException
	{
		switch (method)
		{
			case GET:
				// A GET has no body: the parameters go in the query string.
				HttpGet request = new HttpGet(this.parameters.isEmpty() ? this.url
				    : this.url + "?" + URLEncodedUtils.format(this.parameters, "UTF-8"));
				BasicHttpParams httpParameters = new BasicHttpParams();
				// Setting HttpConnectionParams
				int timeoutConnection = 40000;
				HttpConnectionParams.setConnectionTimeout(httpParameters,
				    timeoutConnection);
				int timeoutSocket = 40000;
				HttpConnectionParams.setSoTimeout(httpParameters,
				    timeoutSocket);
				HttpProtocolParams.setContentCharset(httpParameters,
				    "UTF-8");
				// Setting HttpProtocolParams
				HttpProtocolParams.setVersion(httpParameters,
				    HttpVersion.HTTP_1_1);
				HttpProtocolParams.setContentCharset(httpParameters,
				    HTTP.ISO_8859_1);
				HttpProtocolParams.setUseExpectContinue(httpParameters,
				    true);
				for (NameValuePair p : this.parameters)
				{
					String msg = "Setting " + p.getName()
					    + " in the query string with value "
					    + p.getValue();
				}
				
				request.setParams(httpParameters);
				// add headers
				for (NameValuePair h : this.headers)
				{
					request.addHeader(h.getName(), h.getValue());
				}
				
				executeRequest(request);
				
				break;
			case POST:
				try
				{
					executePost();
				}
				catch (UnsupportedEncodingException e)
				{
					// UTF-8 is always there, so this cannot happen.
					throw new IllegalStateException(e);
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Executes HTTP POST Request and sets a JSON string to be received
	 * 
	 */
	private void executePost()
	    throws ClassroomHttpException, UnsupportedEncodingException
	{
		HttpPost request = new HttpPost(this.url);
		// Setting HttpConnectionParams
		BasicHttpParams httpParameters = new BasicHttpParams();
		int timeoutConnection = 40000;
		HttpConnectionParams.setConnectionTimeout(httpParameters,
		    timeoutConnection);
		int timeoutSocket = 40000;
		HttpConnectionParams.setSoTimeout(httpParameters,
		    timeoutSocket);
		request.addHeader("Content-Type",
		    "application/x-www-form-urlencoded");
		// add headers
		for (NameValuePair h : this.headers)
		{
			request.addHeader(h.getName(), h.getValue());
		}
		
		if (!this.parameters.isEmpty())
		{
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
			    this.parameters,
			    "UTF-8");
			request.setEntity(formEntity);
			
			for (NameValuePair p : this.parameters)
			{
				String msg = "Setting " + p.getName()
				    + " in the request body with value "
				    + p.getValue();
			}
		}
		executeRequest(request);
	}
	
	/**
	 * Executes the request and sets JSON string to be parsable
	 * 
	 * @param request
	 */
	private void executeRequest(HttpUriRequest request) throws ClassroomHttpException
	{
		InputStream instream = null;
		AndroidHttpClient client = createClient();
		client.getParams().setParameter(ClientPNames.COOKIE_POLICY,
		    CookiePolicy.BROWSER_COMPATIBILITY);
		HttpResponse httpResponse;
		
		try
		{
			String msg = "Requested URL" + request.getURI();
			httpResponse = client.execute(request, this.httpContext);
			storeHeaders(httpResponse.getAllHeaders());
			this.statusCode = httpResponse.getStatusLine().getStatusCode();
			this.errorMessage = httpResponse.getStatusLine().getReasonPhrase();
			
			HttpEntity entity = httpResponse.getEntity();
			if (entity != null)
			{
				instream = entity.getContent();
				this.response = readStream(instream);
				String responseMsg = "JSON response: " + this.response;
			}
		}
		catch (IOException e)
		{
			// ClientProtocolException (an invalid redirect, say) is an IOException too.
			client.getConnectionManager().shutdown();
			throw new ClassroomHttpException(1000, "");
		}
		finally
		{
			client.close();
			
			if (instream != null)
			{
				try
				{
					instream.close();
				}
				catch (IOException e)
				{
				}
			}
			
		}
	}
	
	/**
	 * Reads the InputStream to get the JSON object
	 * 
	 * @param is
	 * @return
	 */
	private static String readStream(InputStream is) throws IOException
	{
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		// A connection lost while reading throws, so a partial body is never returned.
		while ((line = reader.readLine()) != null)
		{
			sb.append(line).append("\n");
		}
		
		return sb.toString();
	}
	
	/**
	 * Stores the headers of the response
	 * 
	 * @param headers
	 */
	private void storeHeaders(Header[] headers)
	{
		for (Header h : headers)
		{
			this.responseHeaders.put(h.getName(), h.getValue());
		}
	}
	
	/**
	 * Creates the http or https client based on the url passed
	 * 
	 * @return
	 */
	private AndroidHttpClient createClient()
	{
		AndroidHttpClient client = AndroidHttpClient.newInstance(this.userAgent);
		int httpsIndex = this.url.toLowerCase().indexOf("https");
		if (httpsIndex >= 0)
		{
			// Client to access HTTPS urls
			DefaultTrustSSLSocketFactory socketFactory;
			try
			{
				socketFactory = new DefaultTrustSSLSocketFactory();
				Scheme sslScheme = new Scheme("https", socketFactory, 443);
				client.getConnectionManager().getSchemeRegistry().register(sslScheme);
			}
			catch (Exception e)
			{
				e.getMessage();
			}
		}
		return client;
	}
}
