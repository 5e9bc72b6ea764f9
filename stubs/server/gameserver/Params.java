// Stands in for the game's server: the parameters of one request url or form, as the client writes them.
package gameserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Params {
	/** The url path below the host (empty for a form), and the parameters in the order written. */
	final String path;
	private final Map<String, List<String>> values = new LinkedHashMap<String, List<String>>();

	private Params(String path) {
		this.path = path;
	}

	/**
	 * Reads a url the way the client builds it: joined strings, so values may hold raw characters.
	 * The path ends at the first '?'.
	 */
	static Params ofUrl(String url) {
		int start = url.indexOf("://");
		start = start < 0 ? 0 : url.indexOf('/', start + 3);
		if (start < 0) {
			start = url.length();
		}
		int query = url.indexOf('?', start);
		Params params = new Params(query < 0 ? url.substring(start) : url.substring(start, query));
		if (query >= 0) {
			params.addAll(url.substring(query + 1));
		}
		return params;
	}

	static Params ofForm(String form) {
		Params params = new Params("");
		params.addAll(form);
		return params;
	}

	void addAll(String query) {
		if (query == null) {
			return;
		}
		for (String pair : query.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = decode(eq < 0 ? pair : pair.substring(0, eq));
			String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
			List<String> list = values.get(key);
			if (list == null) {
				list = new ArrayList<String>();
				values.put(key, list);
			}
			list.add(value);
		}
	}

	private static String decode(String text) {
		try {
			return URLDecoder.decode(text, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			// a raw '%' the client did not encode
			return text;
		}
	}

	/** The first value of key, or null. */
	String get(String key) {
		List<String> list = values.get(key);
		return list == null ? null : list.get(0);
	}

	String get(String key, String fallback) {
		String value = get(key);
		return value == null || value.length() == 0 || value.equals("null") ? fallback : value;
	}

	/** Every value of key, in order; empty when there is none. */
	List<String> all(String key) {
		List<String> list = values.get(key);
		return list == null ? new ArrayList<String>() : list;
	}

	long getLong(String key, long fallback) {
		try {
			return Long.parseLong(get(key, "").trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	int getInt(String key, int fallback) {
		return (int) getLong(key, fallback);
	}

	boolean has(String key) {
		return values.containsKey(key);
	}

	/** Where key first comes among the parameters; Integer.MAX_VALUE when it does not. */
	int position(String key) {
		int i = 0;
		for (String k : values.keySet()) {
			if (k.equals(key)) {
				return i;
			}
			i++;
		}
		return Integer.MAX_VALUE;
	}

	Iterable<String> keys() {
		return values.keySet();
	}

	/** The path's route: its last two segments ("assets/add"), or its last one ("diff"), when known. */
	String route(java.util.Set<String> known) {
		List<String> segments = new ArrayList<String>();
		for (String segment : path.split("/")) {
			if (segment.length() > 0) {
				segments.add(segment);
			}
		}
		int n = segments.size();
		if (n >= 2 && known.contains(segments.get(n - 2) + "/" + segments.get(n - 1))) {
			return segments.get(n - 2) + "/" + segments.get(n - 1);
		}
		if (n >= 1 && known.contains(segments.get(n - 1))) {
			return segments.get(n - 1);
		}
		return null;
	}
}
