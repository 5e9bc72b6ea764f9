package com.draviria.animaltown.ui.common;

import java.util.LinkedList;
import java.util.Queue;

/** A helper class for creating a pool of items used in list structure in UI
 * It first checks  if there is any item in queue. If queue is empty it creates a new object.
 * 
 * @param <T> The type of the object referred with respect to IPoolItem
 */
public abstract class ItemPool<T> {
	private final Queue<T> freeObjects;
	public final int max;

	
	
	
	/** Creates a new pool with an initial capacity of 16 and no maximum. */
	public ItemPool () {
		 this(16, Integer.MAX_VALUE);
	}

	/** Creates a new pool with the specified initial capacity and no maximum. */
	public ItemPool (int initialCapacity) {
		this(initialCapacity, Integer.MAX_VALUE);
	}

	/** @param max The maximum number of free objects to store in this pool. */
	public ItemPool (int initialCapacity, int max) {
		freeObjects = new LinkedList<T>();
		this.max = max;
	
	}

	protected abstract T newObject();

	public T obtain () {
		// When the queue is empty a new object is built. Otherwise the object freed earliest is
		// returned. Objects are not reset here.
		return freeObjects.size() == 0 ? newObject() : freeObjects.poll();
	}

	/** Puts the specified object in the pool, making it eligible to be returned by {@link #obtain()}. If the pool already contains
	 * {@link #max} free objects, the oldest free object is dropped first. */
	public void free (T object) {
		if (object == null) throw new IllegalArgumentException("object cannot be null.");
		// Removing first means an object freed twice is stored once and moves to the back.
		freeObjects.remove(object);
		
		// At max the oldest free object is dropped. With max 0 the queue is empty, so remove()
		// throws NoSuchElementException.
		if (freeObjects.size() == max) freeObjects.remove();
		freeObjects.add(object);

	}

	/** Removes all free objects from this pool. */
	public void clear(){
		freeObjects.clear();
	}

	public void releaseFromFreeObjects(T object) {
		freeObjects.remove(object);
	}
	
	public interface IPoolItem{
		public void setParentContainer(Container parentContainer);
		public PoolItemWrapper getPoolItemWrapperObject();
		public void refreshLayout();
	}
}
