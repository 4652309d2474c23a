/*
 * Wraps one HTTP call made with the Apache client. Parameters are gathered with AddParam, then
 * Execute builds a new client with the given timeouts and sends them as a UTF-8 form body or query
 * string. Execute stores the reply body and maps the status to SUCCESS or FAIL. The body is read
 * afterwards through getResponse, so Execute must come first.
 */
package HELPER_CLASSES;

import com.cymevel.listpartage.MobileToDoClass.ToDoActionResult;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * Calls one web service method: the params travel form-encoded in UTF-8 (POST) or in the query
 * string (GET), and the reply body is kept for getResponse.
 */
public class RestClient {

	public enum RequestMethod
	{
		GET,
		POST
	}

	private final String Url;
	/**
	 * Kept across calls, so a second Execute on the same instance sends the same parameters again.
	 */
	private final ArrayList<NameValuePair> Params = new ArrayList<NameValuePair>();
	private String Response;

	public RestClient(String strUrl)
	{
		Url = strUrl;
	}

	public void AddParam(String strName, String strValue)
	{
		// A null value is sent as an empty string, so the parameter name still appears in the
		// request.
		Params.add(new BasicNameValuePair(strName, strValue == null ? "" : strValue));
	}

	public String getResponse()
	{
		return Response;
	}

	/**
	 * SUCCESS for a 2xx answer, FAIL for any other answer or error; a connect timeout is thrown.
	 */
	public ToDoActionResult Execute(RequestMethod method, int intTimeOutSeconds) throws ConnectTimeoutException
	{
		HttpParams httpParams = new BasicHttpParams();
		// Seconds become milliseconds for both the connect and the read timeout, for example 30
		// gives 30000.
		HttpConnectionParams.setConnectionTimeout(httpParams, intTimeOutSeconds * 1000);
		HttpConnectionParams.setSoTimeout(httpParams, intTimeOutSeconds * 1000);
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
		HttpProtocolParams.setUseExpectContinue(httpParams, false);
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
		// Cleared first so that a failed call leaves getResponse returning null rather than an
		// earlier reply.
		Response = null;
		try
		{
			HttpUriRequest request;
			if (method == RequestMethod.POST)
			{
				HttpPost post = new HttpPost(Url);
				post.setEntity(new UrlEncodedFormEntity(Params, "UTF-8"));
				request = post;
			}
			else
			{
				//THE URL ALREADY ENDS IN "?" FOR THE WEB SERVICE METHODS
				String strQuery = URLEncodedUtils.format(Params, "UTF-8");
				// Picks the joiner: a URL ending in "?" takes the query as is, one with "?"
				// elsewhere gets "&", any other gets "?".
				request = new HttpGet(Url + (Url.endsWith("?") ? "" : (Url.contains("?") ? "&" : "?")) + strQuery);
			}
			HttpResponse httpResponse = httpClient.execute(request);
			int intStatus = httpResponse.getStatusLine().getStatusCode();
			// The body is read whatever the status, so a caller can inspect an error reply after
			// FAIL.
			Response = httpResponse.getEntity() == null ? null : EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			return intStatus >= 200 && intStatus < 300 ? ToDoActionResult.SUCCESS : ToDoActionResult.FAIL;
		}
		catch (ConnectTimeoutException cte)
		{
			// Rethrown before the general catch so the caller can tell a connect timeout from
			// other failures, which become FAIL.
			throw cte;
		}
		catch (Exception ex)
		{
			return ToDoActionResult.FAIL;
		}
		finally
		{
			httpClient.getConnectionManager().shutdown();
		}
	}
}
