/*
 * Abstract cache item holding a name, length, offset, owner, and key and page arrays, and able to
 * register itself with that owner.
 */
package com.teltavel.events;

/**
 * An abstract implementation for a CacheEntry
 */
public abstract class CacheEntry implements CacheNode {
	public static int mode;

	String name;
	int length, offset;
	CacheOwner owner;
	int[] keys, pages;

	public CacheEntry(String name) {
		this.name = name;
	}

	public int getLength(){
		return length;
	}

	public CacheOwner getOwner() {
		return owner;
	}

	public int getPageCount(){
		return pages.length;
	}

	public int getOffset(){
		return offset;
	}

	/**
	 * Requires setOwner first, or this throws NullPointerException.
	 */
	public void attach() {
		owner.register(this);
	}

	public void setOwner(CacheOwner owner) {
		this.owner = owner;
	}
}
