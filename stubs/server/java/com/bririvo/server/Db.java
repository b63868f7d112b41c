/*
 * Part of the backend stand-in: its data, in memory. Each area's seed rows come from
 * server/<area>.json ({"table": [rows]}); uploaded pictures are kept and served back.
 */
package com.bririvo.server;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

public class Db {

	private static final String[] AREAS = { "core", "account", "news", "product", "bar", "fans", "near", "person", "help" };

	private static final Gson SEED = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

	private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
	private final Map<String, byte[]> uploads = new LinkedHashMap<>();

	/** Drops everything and loads the seed rows again. */
	public synchronized void reset() throws Exception {
		tables.clear();
		uploads.clear();
		for (String area : AREAS) {
			InputStream in = Db.class.getResourceAsStream("/server/" + area + ".json");
			if (in == null) {
				continue;
			}
			Map<String, List<Map<String, Object>>> seed = SEED.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
					new TypeToken<LinkedHashMap<String, List<LinkedHashMap<String, Object>>>>() {
					}.getType());
			in.close();
			tables.putAll(seed);
		}
	}

	public synchronized List<Map<String, Object>> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	/** Adds a row; a row without "identity" gets the next one. */
	public synchronized Map<String, Object> insert(String table, Map<String, Object> row) {
		List<Map<String, Object>> rows = table(table);
		if (!row.containsKey("identity")) {
			long max = 0;
			for (Map<String, Object> r : rows) {
				try {
					max = Math.max(max, Long.parseLong(String.valueOf(r.get("identity"))));
				} catch (NumberFormatException ignored) {
				}
			}
			row.put("identity", max + 1);
		}
		rows.add(row);
		return row;
	}

	/** The first row whose key has this value (compared as text), or null. */
	public synchronized Map<String, Object> find(String table, String key, Object value) {
		for (Map<String, Object> r : table(table)) {
			if (String.valueOf(r.get(key)).equals(String.valueOf(value))) {
				return r;
			}
		}
		return null;
	}

	/** All rows whose key has this value (compared as text). */
	public synchronized List<Map<String, Object>> where(String table, String key, Object value) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> r : table(table)) {
			if (String.valueOf(r.get(key)).equals(String.valueOf(value))) {
				out.add(r);
			}
		}
		return out;
	}

	/** Page "page" (from 1) of "size" rows. */
	public static <T> List<T> page(List<T> rows, int page, int size) {
		int from = Math.max(page - 1, 0) * size;
		return from >= rows.size() ? new ArrayList<>() : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
	}

	/** A row from key, value pairs. */
	public static Map<String, Object> row(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			m.put(String.valueOf(kv[i]), kv[i + 1]);
		}
		return m;
	}

	/** Keeps an uploaded picture and returns its path under the image base. */
	public synchronized String saveImage(byte[] bytes) {
		String path = "Uploads/up_" + (uploads.size() + 1) + ".jpg";
		uploads.put(path.toLowerCase(), bytes);
		return path;
	}

	/** An uploaded picture, or a placeholder file of the seed, or null. */
	public synchronized byte[] image(String path) throws Exception {
		byte[] up = uploads.get(path.toLowerCase());
		if (up != null) {
			return up;
		}
		InputStream in = Db.class.getResourceAsStream("/server/img/" + path.substring(path.lastIndexOf('/') + 1));
		if (in == null) {
			return null;
		}
		try {
			return Server.readAll(in);
		} finally {
			in.close();
		}
	}

	/** Today as the server writes dates. */
	public static String now() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
	}
}
