/*
 * Loads item values off the UI thread for views that show list positions, with an optional shared
 * weak cache. displayItem shows a cached value at once. Otherwise it shows the placeholder and
 * pushes a request onto a stack, which one lazily started worker thread serves newest first. A
 * loaded value is cached and posted to the activity's UI thread, unless a newer request for the
 * same displayer is still queued. stop interrupts the worker, and a later displayItem starts a new
 * one.
 */
package com.norbetra.android.elixir.util;

import android.app.Activity;

import com.norbetra.android.util.Utils;

import java.util.Stack;
import java.util.WeakHashMap;

public class ItemDataLoader<K, V> {

	public interface ItemLoader<K, V> {
		public V loadItem(ItemDataLoader<K, V> loader, ItemToLoad<K, V> itemToLoad, K key);
	}

	public interface ItemDisplayer<K, V> {
		public void displayItem(int position, K key, V value, boolean loading);
	}

	public interface ItemListener<K, V> {
		public void itemDisplayed(ItemDisplayer<K, V> displayer);
	}

	/**
	 * A queued request that also serves as the UI-thread task: run shows the loaded value with
	 * loading=false, then notifies the listener captured when the request was made.
	 */
	public static class ItemToLoad<K, V> implements Runnable {

		public int position;
		public ItemDisplayer<K, V> itemDisplayer;
		public K key;
		public ItemListener<K, V> listener;
		public V value;

		public ItemToLoad(int position, K key, ItemDisplayer<K, V> itemDisplayer, ItemListener<K, V> listener) {
			super();
			this.position = position;
			this.key = key;
			this.itemDisplayer = itemDisplayer;
			this.listener = listener;
		}

		@Override
		public void run() {
			itemDisplayer.displayItem(position, key, value, false);
			if (listener != null)
				listener.itemDisplayed(itemDisplayer);
		}

	}

	class LoaderThread extends Thread {
		public LoaderThread() {
			super("LoaderThread");
		}

		@Override
		public void run() {
			Utils.logI("LoaderThread started");
			try {
				// The loop waits on the stack's monitor while the stack is empty, and
				// displayItem's notifyAll wakes it. The pop is done in a second synchronized block
				// that checks for emptiness again, because remove may empty the stack in between.
				while (true) {
					boolean stop = false;
					if (isInterrupted()) {
						stop = true;
					} else {
						synchronized (itemQueue.itemsToLoad) {
							if (itemQueue.itemsToLoad.isEmpty())
								itemQueue.itemsToLoad.wait();
						}

						ItemToLoad<K, V> itemToLoad = null;

						synchronized (itemQueue.itemsToLoad) {
							if (!itemQueue.itemsToLoad.isEmpty())
								itemToLoad = itemQueue.itemsToLoad.pop();
						}

						if (isInterrupted())
							stop = true;
						else {
							if (itemToLoad != null) {
								// A null from the loader drops the request, so the displayer keeps
								// showing the placeholder.
								V value = loader.loadItem(ItemDataLoader.this, itemToLoad, itemToLoad.key);
								if (value != null)
									itemLoaded(itemToLoad, value);
							}
						}

					}
					if (stop)
						break;
				}
			} catch (InterruptedException e) {
			}
			Utils.logI("LoaderThread stopped");
		}
	}

	static class ItemQueue<K, V> {

		private Stack<ItemToLoad<K, V>> itemsToLoad = new Stack<ItemToLoad<K, V>>();

		/**
		 * Scans backwards so that removing an entry does not shift the indexes still to be
		 * visited.
		 */
		public void remove(ItemDisplayer<K, V> itemDisplayer) {
			synchronized (itemsToLoad) {
				for (int i = itemsToLoad.size() - 1; i >= 0; i--) {
					ItemToLoad<K, V> itemToLoad = itemsToLoad.get(i);
					if (itemToLoad.itemDisplayer == itemDisplayer)
						itemsToLoad.remove(i);
				}
			}
		}

	}

	private ItemQueue<K, V> itemQueue = new ItemQueue<K, V>();
	private Activity activity;
	private LoaderThread loaderThread;
	private V initValue;
	private WeakHashMap<K, V> cache;
	private ItemLoader<K, V> loader;
	private ItemListener<K, V> listener;

	public ItemDataLoader(Activity activity, ItemLoader<K, V> loader, V initValue) {
		this.activity = activity;
		this.initValue = initValue;
		this.loader = loader;
		this.initValue = initValue;
	}

	public void setCache(WeakHashMap<K, V> cache) {
		this.cache = cache;
	}

	public ItemLoader<K, V> getLoader() {
		return loader;
	}

	public void setListener(ItemListener<K, V> listener) {
		this.listener = listener;
	}

	public ItemListener<K, V> getListener() {
		return listener;
	}

	/**
	 * A null key shows the placeholder with loading=true and queues nothing.
	 */
	public void displayItem(int position, K key, ItemDisplayer<K, V> itemDisplayer) {
		if (key == null)
			itemDisplayer.displayItem(position, key, initValue, true);
		else {
			V cached = null;
			if (cache != null)
				synchronized (cache) {
					cached = cache.get(key);
				}
			if (cached != null) {
				itemDisplayer.displayItem(position, key, cached, false);
				if (listener != null)
					listener.itemDisplayed(itemDisplayer);
			} else {
				itemDisplayer.displayItem(position, key, initValue, true);
				// Pending requests for this displayer are discarded first, so a reused view only
				// waits on its latest key.
				itemQueue.remove(itemDisplayer);

				ItemToLoad<K, V> itemToLoad = new ItemToLoad<K, V>(position, key, itemDisplayer, listener);
				synchronized (itemQueue.itemsToLoad) {
					itemQueue.itemsToLoad.push(itemToLoad);
					itemQueue.itemsToLoad.notifyAll();
				}

				if (loaderThread == null) {
					loaderThread = new LoaderThread();
					loaderThread.start();
				}
			}
		}
	}

	public void stop() {
		if (loaderThread != null) {
			loaderThread.interrupt();
			loaderThread = null;
		}
	}

	/**
	 * The value is cached even when it is not shown. If the displayer has a newer queued request,
	 * the value is stale for that view and its display is skipped.
	 */
	public void itemLoaded(ItemToLoad<K, V> itemToLoad, V value) {
		itemToLoad.value = value;
		if (cache != null)
			synchronized (cache) {
				cache.put(itemToLoad.key, itemToLoad.value);
			}
		synchronized (itemQueue.itemsToLoad) {
			for (ItemToLoad<K, V> item : itemQueue.itemsToLoad) {
				if (item.itemDisplayer == itemToLoad.itemDisplayer)
					return; // Do not display this value, not last any more
			}
		}
		activity.runOnUiThread(itemToLoad);
	}
}
