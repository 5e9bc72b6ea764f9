package com.draviria.backend;

import com.draviria.json.JsonWrapper;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class Utility {

	/**
	 * Reads the JSON answer of url as an object of type: a GET, or a POST of form (name, value
	 * pairs in turn) when form is not null. Returns null when the answer is empty.
	 */
	public static <T> T readFromUrlStream(String url, String[] form, Class<T> type) throws IOException {
		String body = form == null ? GameServer.httpGet(url) : GameServer.httpPost(url, form);
		if (body == null || body.trim().length() == 0) {
			return null;
		}
		return JsonWrapper.getInstance().fromJson(body, type);
	}

	/**
	 * A map whose integer values are kept obfuscated in memory: each is stored xor-ed with a key
	 * picked at random per map, and read back in clear through the Map methods.
	 */
	public static class ObfuscatedIntegerMap<K> extends AbstractMap<K, Integer> {
		private final Map<K, Integer> values = new HashMap<K, Integer>();
		private final int key = new Random().nextInt() | 1;

		private Integer hide(Integer value) {
			return value == null ? null : Integer.valueOf(value.intValue() ^ key);
		}

		@Override
		public Integer put(K k, Integer value) {
			return hide(values.put(k, hide(value)));
		}

		@Override
		public Integer get(Object k) {
			return hide(values.get(k));
		}

		@Override
		public boolean containsKey(Object k) {
			return values.containsKey(k);
		}

		@Override
		public Integer remove(Object k) {
			return hide(values.remove(k));
		}

		@Override
		public void clear() {
			values.clear();
		}

		@Override
		public int size() {
			return values.size();
		}

		@Override
		public Set<Map.Entry<K, Integer>> entrySet() {
			return new AbstractSet<Map.Entry<K, Integer>>() {
				@Override
				public Iterator<Map.Entry<K, Integer>> iterator() {
					final Iterator<Map.Entry<K, Integer>> it = values.entrySet().iterator();
					return new Iterator<Map.Entry<K, Integer>>() {
						@Override
						public boolean hasNext() {
							return it.hasNext();
						}

						@Override
						public Map.Entry<K, Integer> next() {
							final Map.Entry<K, Integer> e = it.next();
							return new AbstractMap.SimpleEntry<K, Integer>(e.getKey(), hide(e.getValue())) {
								@Override
								public Integer setValue(Integer value) {
									super.setValue(value);
									return hide(e.setValue(hide(value)));
								}
							};
						}

						@Override
						public void remove() {
							it.remove();
						}
					};
				}

				@Override
				public int size() {
					return values.size();
				}
			};
		}
	}
}
