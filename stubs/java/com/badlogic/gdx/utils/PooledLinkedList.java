// Stand-in for the libGDX 0.9.6 engine class of the same name: a linked list walked with iter()/next(), which may remove the current item while walking.
package com.badlogic.gdx.utils;

public class PooledLinkedList<T> {
	static final class Item<T> {
		T payload;
		Item<T> next, prev;
	}

	private Item<T> head, tail, iter, curr;
	private int size;

	public PooledLinkedList(int maxPoolSize) {
	}

	public void add(T object) {
		Item<T> item = new Item<T>();
		item.payload = object;
		item.prev = tail;
		if (tail == null) head = item;
		else tail.next = item;
		tail = item;
		size++;
	}

	/** Starts a walk from the head. */
	public void iter() {
		iter = head;
	}

	/** The next item of the walk, or null at its end. */
	public T next() {
		if (iter == null) return null;
		curr = iter;
		iter = iter.next;
		return curr.payload;
	}

	/** Removes the item last returned by next(). */
	public void remove() {
		if (curr == null) return;
		if (curr.prev == null) head = curr.next;
		else curr.prev.next = curr.next;
		if (curr.next == null) tail = curr.prev;
		else curr.next.prev = curr.prev;
		curr = null;
		size--;
	}

	public int size() {
		return size;
	}

	public void clear() {
		head = tail = iter = curr = null;
		size = 0;
	}
}
