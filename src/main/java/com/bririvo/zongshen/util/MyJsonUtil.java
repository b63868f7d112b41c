package com.bririvo.zongshen.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Json工具类
 * 
 */
public class MyJsonUtil {
	/**
	 * 数据部分的key
	 */
	private static String divide = "show_data";
	/**
	 * 缩略图Key
	 */
	private static String thumbnailKey = "thumbail";
	/**
	 * Gson对象
	 */
	private static Gson gson = new Gson();

	/**
	 * 将任意对象转为Json字符串
	 * 
	 * @param object
	 * @return
	 */
	public String toJson(Object object) {
		// The shared Gson instance is thread-safe.
		return gson.toJson(object);
	}

	/**
	 * 获取对象
	 * 
	 * @param data
	 *            json
	 * @param clazz
	 *            模型
	 * @return
	 */
	public static <T> T getModel(String data, Class<T> clazz) {
		// Only the show_data value is parsed. If show_data is absent, the result is null.
		return gson.fromJson(getJsonStr(data), clazz);
	}

	public static <T> List<T> getModel(String data, Type type) {
		return gson.fromJson(getJsonStr(data), type);
	}

	/**
	 * 得到对象集合
	 * 
	 * @param data
	 *            JSON数据
	 * @param type
	 *            集合类型
	 * @return
	 */
	public static <T> List<T> getArrayModel(String data, Type type) {
		return gson.fromJson(getJsonStr(data), type);
	}

	/**
	 * 得到对象集合
	 * 
	 * @param data
	 *            JSON数据
	 * @param type
	 *            集合类型
	 * @return
	 */
	public static <T> List<T> getArrayModel(String data, Type type, String key) {
		return gson.fromJson(getJsonStr(data, key), type);
	}

	/**
	 * 得到对象集合
	 * 
	 * @param data
	 *            JSON数据
	 * @return
	 */
	public static <T> List<T> getArrayModel(String data) {
		// T is erased here, so object elements come back as Gson's default map type, not T.
		return gson.fromJson(getJsonStr(data), new TypeToken<List<T>>() {
		}.getType());
	}

	/**
	 * 获取状态码
	 * 
	 * @param data
	 * @return
	 */
	public static int getStatus(String data) {
		// Throws NullPointerException if status is missing. A numeric string such as "1" is also
		// accepted.
		int asInt = gson.fromJson(data, JsonObject.class).get("status")
				.getAsInt();
		return asInt;
	}

	/**
	 * 将任意对象转为Json字符串
	 * 
	 * @param object
	 * @return
	 */
	public static String getJson(Object object) {
		return gson.toJson(object);
	}

	/**
	 * 得到key对应的数据
	 * 
	 * @param data
	 * @param key
	 * @return
	 */
	public static String getKey(String data, String key) {
		JsonObject fromJson = gson.fromJson(data, JsonObject.class);
		// Throws NullPointerException if the key is missing.
		return fromJson.get(key).getAsString();
	}

	/**
	 * 获取show_data的数据Json字符串
	 * 
	 * @param jsonData
	 *            需要解析的Json
	 * @return
	 */
	public static JsonElement getJsonStr(String jsonData) {
		JsonObject fromJson = gson.fromJson(jsonData, JsonObject.class);
		return fromJson.get(divide);
	}

	/**
	 * 获取缩略图的Json数据
	 * 
	 * @param jsonData
	 * @return
	 */
	public static JsonElement getJsonString(String jsonData) {
		JsonObject fromJson = gson.fromJson(jsonData, JsonObject.class);
		return fromJson.get(thumbnailKey);

	}

	public static JsonElement getJsonStr(String jsonData, String key) {
		JsonObject fromJson = gson.fromJson(jsonData, JsonObject.class);
		return fromJson.get(key);
	}

	/**
	 * 根据key获取Json数据
	 * 
	 * @param json
	 *            数据
	 * @param key
	 * @return
	 */
	public static JsonElement getValue(String json, String key) {
		JsonObject fromJson = gson.fromJson(json, JsonObject.class);
		return fromJson.get(key);

	}

	/**
	 * 获取show_data的key对应的String数据
	 * 
	 * @param json
	 * @param key
	 * @return
	 */
	public static String getValue1(String json, String key) {
		JsonElement jsonStr = getJsonStr(json);
		// show_data must be a JSON object, and a missing key throws NullPointerException.
		JsonElement jsonElement = gson.fromJson(jsonStr, JsonObject.class).get(
				key);
		return jsonElement.getAsString();
	}

	/**
	 * 获取show_data的key对应的Json数据
	 * 
	 * @param json
	 * @param key
	 * @return
	 */
	public static JsonElement getValue2(String json, String key) {
		JsonElement jsonStr = getJsonStr(json);
		JsonElement jsonElement = gson.fromJson(jsonStr, JsonObject.class).get(
				key);
		return jsonElement;
	}

	public static String getString(String result, String key) {
		return getValue(result, key).getAsString();
	}
}
