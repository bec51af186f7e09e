/*
 * Posts one stored error to the configured URL as a UTF-8 URL-encoded form holding every extra
 * entry, the error text and its occurrence count; with a null url, send does nothing.
 */
package com.norbetra.android.errorhandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

class ErrorSender
{
	protected String url;

	public ErrorSender(String url)
	{
		this.url = url;
	}

	public void send(ErrorData errorData, Map<String, String> extra) throws Exception
	{
		if (url != null)
		{
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			// Expects a non-null map, which ErrorHandler.send prepares through initExtra before
			// calling.
			for (Map.Entry<String, String> entry : extra.entrySet())
				parameters.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));

			parameters.add(new BasicNameValuePair("error", errorData.getError()));
			parameters.add(new BasicNameValuePair("count", Integer.toString(errorData
					.getCount())));

			httpPost.setEntity(new UrlEncodedFormEntity(parameters, HTTP.UTF_8));
			try
			{
				// The response is not inspected; only an exception from execute reaches the caller
				// as a failure.
				httpClient.execute(httpPost);
			}
			finally
			{
				// A new client is made for each error, so its connection manager is shut down
				// after every post, even when execute throws.
				httpClient.getConnectionManager().shutdown();
			}
		}
	}
}
