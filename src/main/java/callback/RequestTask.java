/*
 * Runs one JSON request through AsyncTask: onPreExecute shows the optional dialog, doInBackground
 * posts the text and parses the reply with JsonUtil, and onPostExecute closes the dialog and
 * passes the reply to every callback given to execute. The reply is null when the connection fails
 * or the text is not JSON. The static post and download helpers block, and DataCache also calls
 * them directly off the main thread.
 */
package callback;

import android.content.Context;
import android.os.AsyncTask;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.mx.talbetia.lord.common.util.JsonUtil;
import com.mx.talbetia.lord.ui.view.LoadingDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import api.ServerConfig;
import data.DataMap;

/**
 * Posts one request {"request": NAME, "param": {...}} to the mall server off the main thread and
 * hands the reply to each callback on the main thread. A non-empty message shows a loading dialog
 * meanwhile.
 */
public class RequestTask extends AsyncTask<TaskCallback, Void, DataMap<String, Object>>
{
	private final String data;
	private final LoadingDialog dialog;
	/**
	 * Set on the worker thread in doInBackground and read in onPostExecute; AsyncTask orders these
	 * two steps, so no extra locking is used.
	 */
	private TaskCallback[] callbacks;

	public RequestTask(String message, Context context, ViewGroup layout, String data)
	{
		this.data = data;
		// A null or empty message means no dialog; LoginActivity passes "" for this.
		dialog = message == null || message.length() == 0 ? null : new LoadingDialog(context, message);
	}

	@Override
	protected void onPreExecute()
	{
		if (dialog != null)
		{
			dialog.show();
		}
	}

	@Override
	protected DataMap<String, Object> doInBackground(TaskCallback... params)
	{
		callbacks = params;
		try
		{
			return JsonUtil.fromJson(post(data), new TypeToken<DataMap<String, Object>>() {});
		}
		catch (IOException e)
		{
			return null;
		}
	}

	@Override
	protected void onPostExecute(DataMap<String, Object> reply)
	{
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}
		// Every callback gets the same reply map, so changes made by one callback are seen by the
		// next.
		for (TaskCallback callback : callbacks)
		{
			callback.onResult(reply);
		}
	}

	/** Posts the JSON to the server's api and returns the reply's text. */
	public static String post(String json) throws IOException
	{
		// Every request goes to the single endpoint serverUrl + "api"; the request name inside the
		// JSON picks the action.
		HttpURLConnection connection = (HttpURLConnection) new URL(ServerConfig.serverUrl + "api").openConnection();
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(10000);
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		try (OutputStream out = connection.getOutputStream())
		{
			out.write(json.getBytes("UTF-8"));
		}
		return new String(read(connection.getInputStream()), "UTF-8");
	}

	/** Reads a picture or page at url. */
	public static byte[] download(String url) throws IOException
	{
		return read(new URL(url).openStream());
	}

	private static byte[] read(InputStream in) throws IOException
	{
		try (InputStream input = in)
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = input.read(buffer)) > 0;)
			{
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		}
	}
}
