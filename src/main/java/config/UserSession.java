/*
 * Shares state between screens through static fields that start null and live as long as the
 * process. A screen that loads data stores it here and other screens read it, so readers must
 * allow for a field not yet filled.
 */
package config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import data.DataMap;

/** What the screens share while the app runs: the login, the mall's service contact and the loaded lists. */
public class UserSession
{
	/** "token" and "phone" of the signed-in user; null when logged out. */
	public static Map<String, String> userInfo;
	/** The mall's service contact: "phone" and "address". */
	public static Map<String, String> serviceInfo;
	/** Tag of the page shown by the home or store pager. */
	public static String currentPage;
	/**
	 * Rows of the home goods list; a row's "id" is its goods id, and a pull to refresh fills the
	 * list again from the first page.
	 */
	public static ArrayList<DataMap<String, Object>> goodsList;
	public static ArrayList<DataMap<String, Object>> shopList;
	public static DataMap<String, Object> buyEarlyInfo;
	public static ArrayList<DataMap<String, Object>> newGoodsList;
	public static ArrayList<DataMap<String, Object>> allGoodsList;
	public static ArrayList<DataMap<String, Object>> searchGoodsCache;
	public static DataMap<String, Object> goodsDetailCache;
	public static DataMap<String, Object> goodsSpecCache;
	public static ArrayList<DataMap<String, Object>> cartGoods;
	/** Cart goods id to its check state, and to its number. */
	public static HashMap<String, Boolean> cartCheckedMap;
	public static HashMap<String, Integer> cartNumberMap;
}
