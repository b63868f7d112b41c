/*
 * Insertion-ordered, string-keyed map used both for request parameters and for parsed JSON. The
 * String constructor parses a JSON object recursively through the private JSONObject constructor
 * and value, turning nested objects into PathMap, arrays into List and JSON null into null. The
 * getters then read values with defaults instead of casts.
 */
package com.bririvo.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 键值表：请求参数，或解析后的JSON对象（嵌套对象为PathMap，数组为List）
 */
public class PathMap extends LinkedHashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	public PathMap() {
	}

	/**
	 * 解析JSON对象，不是JSON对象时抛出IllegalArgumentException
	 */
	public PathMap(String json) {
		try {
			// JSON errors are rethrown unchecked; e.g. "[1]" or "abc" is not a JSON object and
			// throws IllegalArgumentException.
			putAll(new PathMap(new JSONObject(json)));
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private PathMap(JSONObject object) throws JSONException {
		// Keys are put in the iteration order of the JSONObject.
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			put(key, value(object.get(key)));
		}
	}

	private static Object value(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			return new PathMap((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(value(array.get(i)));
			}
			return list;
		}
		// JSONObject.NULL becomes Java null, so getString returns "" and getPathMap an empty map
		// for it; numbers, booleans and strings pass through unchanged.
		return value == JSONObject.NULL ? null : value;
	}

	/**
	 * 取字符串，没有这个键时返回""
	 */
	public String getString(String key) {
		Object value = get(key);
		// Non-strings are converted with toString; e.g. a parsed 200 gives "200".
		return value == null ? "" : value.toString();
	}

	/**
	 * 取嵌套的对象，没有时返回空的PathMap
	 */
	public PathMap getPathMap(String key) {
		Object value = get(key);
		return value instanceof PathMap ? (PathMap) value : new PathMap();
	}

	/**
	 * 取数组，没有这个数组时返回null
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> getList(String key, Class<T> clazz) {
		Object value = get(key);
		// Returns a new filtered list: items not of clazz are dropped, e.g. [1, "a"] with
		// String.class gives ["a"].
		if (!(value instanceof List)) {
			return null;
		}
		List<T> list = new ArrayList<T>();
		for (Object item : (List<Object>) value) {
			if (clazz.isInstance(item)) {
				list.add((T) item);
			}
		}
		return list;
	}

	@Override
	public String toString() {
		return new JSONObject(this).toString();
	}
}
