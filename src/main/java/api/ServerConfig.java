/*
 * Holds the server's base URLs, read once when the class loads; serverUrl must end with a slash
 * because callers append paths to it.
 */
package api;

/** Where the mall server is: the system property "mall.server", by default the stub in stubs/ on this machine. */
public class ServerConfig
{
	public static String serverUrl = System.getProperty("mall.server", "http://127.0.0.1:8350/");
	/** The graphic detail page of a goods item is this, then its store uid, "/id/" and its id. */
	public static String graphicDetailsUrl = serverUrl + "graphic/uid/";
}
