// Stand-in for the libGDX 0.9.6 engine class of the same name: a resizable ordered array.
package com.badlogic.gdx.utils;

import java.util.Iterator;

public class Array<T> implements Iterable<T> {
	public T[] items;
	public int size;

	@SuppressWarnings("unchecked")
	public Array() {
		items = (T[])new Object[16];
	}

	public Array(Array<? extends T> array) {
		this();
		for (T item : array)
			add(item);
	}

	public void add(T value) {
		if (size == items.length) items = java.util.Arrays.copyOf(items, size * 2 + 8);
		items[size++] = value;
	}

	public T get(int index) {
		if (index >= size) throw new IndexOutOfBoundsException(String.valueOf(index));
		return items[index];
	}

	public void clear() {
		java.util.Arrays.fill(items, 0, size, null);
		size = 0;
	}

	public Iterator<T> iterator() {
		// This iterator has no remove(), unlike the libGDX array iterator, which supports removing
		// while iterating.
		return new Iterator<T>() {
			int index;

			public boolean hasNext() {
				return index < size;
			}

			public T next() {
				if (index >= size) throw new java.util.NoSuchElementException();
				return items[index++];
			}
		};
	}
}
