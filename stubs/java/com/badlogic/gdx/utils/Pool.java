// Stand-in for the libGDX 0.9.6 engine class of the same name: a pool of reusable objects.
package com.badlogic.gdx.utils;

import java.util.ArrayList;

public abstract class Pool<T> {
	public final int max;
	private final ArrayList<T> freeObjects;

	public Pool() {
		this(16, Integer.MAX_VALUE);
	}

	public Pool(int initialCapacity, int max) {
		freeObjects = new ArrayList<T>(initialCapacity);
		this.max = max;
	}

	protected abstract T newObject();

	/** Returns a free object, or a new one when none is free. */
	public T obtain() {
		synchronized (freeObjects) {
			return freeObjects.isEmpty() ? newObject() : freeObjects.remove(freeObjects.size() - 1);
		}
	}

	/** Puts the object back for reuse, unless the pool already holds max free objects. */
	public void free(T object) {
		if (object == null) throw new IllegalArgumentException("object cannot be null.");
		synchronized (freeObjects) {
			if (freeObjects.size() < max) freeObjects.add(object);
		}
	}

	public void clear() {
		synchronized (freeObjects) {
			freeObjects.clear();
		}
	}
}
