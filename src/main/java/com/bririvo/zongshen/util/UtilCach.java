/*
 * A string-keyed cache that holds each value through a SoftReference, so the garbage collector may
 * clear it under memory pressure. Both methods synchronize on the cache instance.
 */
package com.bririvo.zongshen.util;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 内存缓存，内存不足时缓存的对象可以被回收
 * 
 * @param <T>
 *            缓存的对象类型
 */
public class UtilCach<T> {

	private Map<String, SoftReference<T>> mCach = new HashMap<String, SoftReference<T>>();

	/**
	 * 取缓存
	 * 
	 * @param key
	 * @return 没有或已被回收时为null
	 */
	public synchronized T getCach(String key) {
		SoftReference<T> ref = mCach.get(key);
		return ref == null ? null : ref.get();
	}

	/**
	 * 放入缓存
	 */
	public synchronized void putCach(String key, T value) {
		// Putting an existing key replaces its earlier reference.
		mCach.put(key, new SoftReference<T>(value));
	}
}
