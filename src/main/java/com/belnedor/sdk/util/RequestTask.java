package com.belnedor.sdk.util;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts a request's params as a form to RequestSender.endpointUrls[action] off the main thread
 * (joined as they are: the callers encode the values that need it) and hands the reply text
 * to the callback on the main thread. The Java system property "sdk.server" (e.g. http://127.0.0.1:45678),
 * when set, replaces scheme, host and port of the endpoint.
 */
public class RequestTask extends AsyncTask<Void, Void, String> {
	private final int action;
	private final ResponseCallback callback;
	private final HashMap params;
	private int status;

	public RequestTask(Context context, int action, ResponseCallback callback, HashMap params) {
		this.action = action;
		this.callback = callback;
		this.params = params;
	}

	static String endpoint(String url) {
		String server = System.getProperty("sdk.server");
		if (server == null || server.isEmpty())
			return url;
		int start = url.indexOf("://") + 3;
		int path = url.indexOf('/', start);
		return server.replaceAll("/+$", "") + (path < 0 ? "" : url.substring(path));
	}

	@Override
	protected String doInBackground(Void... v) {
		HttpURLConnection conn = null;
		try {
			StringBuilder form = new StringBuilder();
			for (Object o : params.entrySet()) {
				Map.Entry e = (Map.Entry) o;
				if (form.length() > 0)
					form.append('&');
				form.append(e.getKey()).append('=').append(e.getValue());
			}
			conn = (HttpURLConnection) new URL(endpoint(RequestSender.endpointUrls[action])).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			out.close();
			status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0;)
				buf.write(b, 0, n);
			in.close();
			return buf.toString("UTF-8");
		} catch (IOException e) {
			Utils.E("RequestTask " + action + " " + e.toString());
			status = -1;
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	@Override
	protected void onPostExecute(String reply) {
		if (callback == null)
			return;
		if (reply != null)
			callback.onSuccess(action, reply);
		else if (action == 3 && status == -1)
			callback.onSuccess(action, "网络连接失败");
		else
			callback.onError(action, status);
	}
}
