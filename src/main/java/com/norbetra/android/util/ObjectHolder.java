/*
 * Holds one value that threads may share; each accessor synchronizes on the holder, and null
 * counts as no value.
 */
package com.norbetra.android.util;

public class ObjectHolder<T> {
  
  protected T value;
  
  public ObjectHolder() {
  }

  public ObjectHolder(T value) {
    this.value = value;
  }

  public synchronized boolean getHasValue() {
    return value!=null;
  }
  
  public synchronized T getValue() {
    return value;
  }

  public synchronized void setValue(T value) {
    this.value = value;
  }

}
