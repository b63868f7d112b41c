package com.bririvo.zongshen.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.List;

public class UtilJson {

	private final static String STR_DIVIDE = ":";
	private static Gson gson = new Gson();


	/**
	 * 获取对应对象实体
	 * @param jsonStr json字符串
	 * @param clazz 实体类型
	 * **/
	public static <T> T getModel(String jsonStr,Class<T> clazz){
		// The payload is expected under the key ":", e.g. {":":{"id":1}} yields a model built from
		// {"id":1}.
		return gson.fromJson(autoAdapt(jsonStr), clazz);
	}

	/**
	 * 获取数组对象实体
	 * @param jsonStr json字符窜
	 * @param clazzArr 数组实体类型Type clazzArr = new TypeToken&lt;ArrayList&lt;VAR&gt;&gt;(){}
	 * **/
	public static <T> List<T> getArrayModel(String jsonStr,Type clazzArr){
		// clazzArr must describe a list type, e.g. one built with TypeToken.
		return gson.fromJson(autoAdapt(jsonStr), clazzArr);
	}

	/**
	 * 获取json字符串
	 * @param object 需要转换为json的对象
	 * **/
	public static String toJson(Object object){
		return gson.toJson(object);
	}

	/**
	 * 取出json中键为":"的元素
	 * **/
	public static JsonElement autoAdapt(String jsonStr){
		// The top level must be a JSON object. Returns null when the ":" key is absent.
		return gson.fromJson(jsonStr, JsonObject.class).get(STR_DIVIDE);
	}

	/**
	 * 获取json格式中指定键
	 */
	public static JsonElement getKey(String jsonStr, String key) {
		return gson.fromJson(jsonStr, JsonObject.class).get(key);
	}

}
