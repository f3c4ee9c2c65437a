package data;

import java.util.HashMap;

/** One JSON object of a server reply, as JsonUtil reads it. */
public class DataMap<K, V> extends HashMap<K, V>
{
}
