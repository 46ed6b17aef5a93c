/*
 * Runs one GET request off the main thread and reports the body and a status code to a listener on
 * the main thread. Callers set the URL and listener, then execute. doInBackground fetches the body
 * and sorts failures into responseCode, and onPostExecute passes requestCode, responseCode and the
 * body to IListener.onAPIComplete.
 */
package com.ixvania.searchcraftsperson.ws;

import android.content.Context;
import android.os.AsyncTask;

import com.ixvania.searchcraftsperson.utils.CommonUtils;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

public class APIAsync extends AsyncTask<Void, Void, String> {
	private Context context;
	private IListener listener;
	private String apiUrl;
	/**
	 * requestCode is passed back unchanged so one listener can tell several requests apart.
	 */
	private int requestCode;
	/**
	 * Stays 0 unless a 200 reply, no network or a matched exception sets it.
	 */
	private int responseCode;

	public APIAsync(Context context, int requestCode) {
		this.context = context;
		this.requestCode = requestCode;
	}

	@Override
	protected String doInBackground(Void... params) {
		URL url;
		HttpURLConnection connection = null;
		// Returned as an empty string whenever no 200 body was read.
		String response = "";

		try {
			if (CommonUtils.isNetworkAvailable(context)) {
				url = new URL(apiUrl);

				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("GET");
				connection.setDoOutput(false);
				connection.setConnectTimeout(WSConstants.CONNECTION_TIMEOUT_PERIOD);
				connection.setReadTimeout(WSConstants.REQUEST_TIMEOUT_PERIOD);
				connection.connect();
				if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
					responseCode = HttpURLConnection.HTTP_OK;

					InputStream inputStream = connection.getInputStream();
					response = CommonUtils.convertStreamToString(inputStream);
				}
			} else {
				responseCode = WSConstants.RESPONSE_NO_INTERNET_CONNECTION;
			}
		} catch (Exception exception) {
			// Classes are compared exactly, so subclasses of these exceptions leave responseCode
			// unchanged. Refused connections and timeouts both become 504, and lookup,
			// missing-resource and state failures become 502.
			if (exception.getClass() == ConnectException.class) {
				responseCode = HttpURLConnection.HTTP_GATEWAY_TIMEOUT;
			} else if (exception.getClass() == FileNotFoundException.class ||
					exception.getClass() == UnknownHostException.class ||
					exception.getClass() == IllegalStateException.class) {
				responseCode = HttpURLConnection.HTTP_BAD_GATEWAY;
			} else if (exception.getClass() == SocketTimeoutException.class) {
				responseCode = HttpURLConnection.HTTP_GATEWAY_TIMEOUT;
			}

			exception.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}

		return response;
	}

	@Override
	protected void onPostExecute(String response) {
		super.onPostExecute(response);
		// listener must be set before execute, since it is called here without a null check.
		listener.onAPIComplete(requestCode, responseCode, response);
	}

	public void setUrl(String url) {
		this.apiUrl = url;
	}

	public void setListener(IListener listener) {
		this.listener = listener;
	}

	public static interface IListener {
		void onAPIComplete(int requestCode, int responseCode, String response);
	}
}
