/*
 * Defines the callback for a request reply and the shared success test that screens and DataCache
 * apply to it.
 */
package callback;

import java.util.Map;

import data.DataMap;

/** Receives the reply of one request on the main thread. */
public interface TaskCallback
{
	/** reply is the server's {"code", "msg", "result"}, or null when no reply came. */
	void onResult(DataMap<String, Object> reply);

	/** Code 1000 (that may arrive as 1000.0) is success. */
	static boolean isSuccess(Map<String, Object> reply)
	{
		return reply != null && reply.get("code") != null && Double.valueOf(reply.get("code").toString()).intValue() == 1000;
	}
}
