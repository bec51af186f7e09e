/*
 * Base type for list entries. Each subclass inflates its own view and says whether an existing
 * ItemView can be reused for it, while the base holds click handlers, state flags and tags.
 * Setters return the item itself so that calls can be chained.
 */
package com.norbetra.android.ui.list.item;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbetra.android.ui.list.itemview.ItemView;

public abstract class Item {

	public boolean enabled = true;
	public boolean selected = false;
	public boolean notAvailable = false;
	public View.OnClickListener onClickAction = null;
	public View.OnLongClickListener onLongClickAction = null;

	private Object mTag;
	/**
	 * Created only on the first keyed setTag, so items without keyed tags carry no SparseArray;
	 * until then getTag(key) returns null.
	 */
	private SparseArray<Object> mTags;

	/**
	 * Returns the tag associated with this item. 
	 */
	public Object getTag() {
		return mTag;
	}

	/**
	 * Sets the tag associated with this item.
	 */
	public void setTag(Object tag) {
		mTag = tag;
	}
	
	/**
	 * Return the tag associated with this item with the specified key.
	 */
	public Object getTag(int key) {
		return mTags == null ? null : mTags.get(key);
	}

	/**
	 * Sets a tag associated with this item with the specified key.
	 */
	public void setTag(int key, Object tag) {
		if (mTags == null)
			mTags = new SparseArray<Object>();
		mTags.put(key, tag);
	}

	public abstract ItemView newView(Context context, ViewGroup parent, boolean dark);

	/**
	 * Returns whether a view that was already built can be reused for this item instead of calling
	 * newView.
	 */
	public abstract boolean acceptView(ItemView view);

	public Item setSelected(boolean selected) {
		this.selected = selected;
		return this;
	}

	public Item setNotAvailable(boolean notAvailable) {
		this.notAvailable = notAvailable;
		return this;
	}

	public Item setOnClickAction(View.OnClickListener onClickAction) {
		this.onClickAction = onClickAction;
		return this;
	}

	public Item setOnLongClickAction(View.OnLongClickListener onLongClickAction) {
		this.onLongClickAction = onLongClickAction;
		return this;
	}

	protected static ItemView createCellFromXml(Context context, int resourceId, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflates without attaching to the parent and casts the root, so the layout's root
		// element must be an ItemView.
		return (ItemView) inflater.inflate(resourceId, parent, false);
	}

	public boolean canBeLastItem() {
		return true;
	}
	
}
