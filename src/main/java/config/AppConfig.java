/*
 * Keeps the mall id and the current store uid as static fields that any screen can read or
 * replace.
 */
package config;

/** The mall this app belongs to, and the store that HomeStoreActivity shows. */
public class AppConfig
{
	public static String mid = "6350";
	/** uid of the store being shown. */
	public static String uid = "";
}
