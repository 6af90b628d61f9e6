/*
 * Generic interface whose getKey pulls a key of type K from a V.
 */
package com.dorlafen.app.android.obj;

public interface KeySort<K,V>{
	 public K getKey(V v);
}
