/*
 * Builds a popup list of items anchored to a view, sized and placed to fit the activity's visible
 * frame. Items collect in insertion order through addItem, which skips nulls. show passes the list
 * through CommonUIUtils.removeListLastItems and returns without showing anything if the list is
 * then empty. Otherwise it inflates the layout, binds the list, measures it, picks a horizontal
 * position and whether to open below or above the anchor, and shortens the list when space runs
 * out. A click or long-press on any row dismisses the popup, and an arrow on the chosen side
 * points at the anchor's centre.
 */
package com.norbetra.android.ui.popup;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;

import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.ui.activity.UIActivity;
import com.norbetra.android.ui.list.ItemAdapter;
import com.norbetra.android.ui.list.item.Item;
import com.norbetra.android.util.Utils;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class QuickAction extends Popup {

	protected List<Item> items = new LinkedList<Item>();

	public QuickAction(UIActivity activity) {
		super(activity);
	}

	public Item addItem(Item item) {
		if (item != null)
			this.items.add(item);
		return item;
	}

	public void addItems(Item... items) {
		for (Item item : items)
			addItem(item);
	}

	public void addItems(Collection<Item> items) {
		for (Item item : items)
			addItem(item);
	}

	public void show(View anchor) {
		show(anchor, false);
	}

	public void show(View anchor, boolean topOfAnchor) {
		CommonUIUtils.removeListLastItems(items);
		if (items.isEmpty()) return;
		View view = activity.getLayoutInflater().inflate(R.layout.ui_quickaction, null);

		ListView listView = (ListView) view.findViewById(R.id.popup_content);
		CommonUIUtils.linkListViewActions(listView, new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				dismiss();
			}
		}, new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				dismiss();
				return true;
			}
		});
		listView.setAdapter(new ItemAdapter(activity, items));

		view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		view.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int popupHeight = view.getMeasuredHeight();
		int popupWidth = view.getMeasuredWidth();

		View contentView = activity.getWindow().getDecorView();

		Rect frame = new Rect();
		contentView.getWindowVisibleDisplayFrame(frame);

		Rect globalFrame = new Rect();
		contentView.getGlobalVisibleRect(globalFrame);

		// When the visible display frame matches the decor view's visible bounds, the decor size
		// and raw window coordinates are used. Otherwise the frame's size is used, and the anchor
		// position is shifted into frame space, then shifted back by frame.left and frame.top when
		// shown.
		boolean frameEquals = frame.bottom == globalFrame.height() && frame.right == globalFrame.width();

		int height = frameEquals ? contentView.getHeight() : frame.height();
		int width = frameEquals ? contentView.getWidth() : frame.width();

		int windowPos[] = new int[2];
		anchor.getLocationInWindow(windowPos);

		if (!frameEquals) {
			windowPos[0] -= frame.left;
			windowPos[1] -= frame.top;
		}

		int anchorHeight = anchor.getHeight();
		int anchorWidth = anchor.getWidth();

		// When opening over the anchor, the popup starts at the anchor's vertical middle instead
		// of its bottom edge.
		if (topOfAnchor) {
			anchorHeight = 0;
			windowPos[1] += anchor.getHeight() / 2;
		}

		// For example, with width 480, anchor x 400 and a 200-wide popup, 600 exceeds 480, so x
		// becomes 280. With an anchor 300 wide at x 0, the popup is centred at 0 + 150 - 100 = 50.
		int popupX = windowPos[0];
		if (popupX + popupWidth > width)
			popupX = Math.max(0, width - popupWidth);
		else {
			if (anchorWidth > popupWidth)
				popupX = windowPos[0] + anchorWidth / 2 - popupWidth / 2;
		}
		int popupY = windowPos[1] + anchorHeight;

		boolean onBottom = true;
		// If there is not enough room below, the side with more space wins. For example, with
		// height 800, anchor top 650 and anchor height 50, popupY is 700, leaving 100 below
		// against 650 above. A 300-high popup therefore opens above at y 650 - 300 = 350.
		if (popupY + popupHeight <= height)
			onBottom = true;
		else {
			int availablePopupHeightBottom = height - popupY;
			int availablePopupHeightTop = windowPos[1];
			int newPopupHeight;
			if (availablePopupHeightBottom > availablePopupHeightTop) {
				onBottom = true;
				newPopupHeight = Math.min(popupHeight, availablePopupHeightBottom);
			} else {
				onBottom = false;
				newPopupHeight = Math.min(popupHeight, availablePopupHeightTop);
				popupY = windowPos[1] - newPopupHeight;
			}
			LayoutParams params = listView.getLayoutParams();
			// The list loses exactly the pixels the popup lost, so the rest of the layout keeps
			// its measured height.
			params.height = listView.getMeasuredHeight() - (popupHeight - newPopupHeight);
		}

		// The arrow on the far side is hidden. The kept arrow gets a left margin that centres it
		// on the anchor's centre, measured from the popup's left edge.
		View arrowView = view.findViewById(onBottom ? R.id.popup_arrow_down : R.id.popup_arrow_up);
		arrowView.setVisibility(View.INVISIBLE);

		arrowView = view.findViewById(onBottom ? R.id.popup_arrow_up : R.id.popup_arrow_down);
		MarginLayoutParams params = (MarginLayoutParams) arrowView.getLayoutParams();
		params.leftMargin = windowPos[0] - popupX + anchorWidth / 2 - arrowView.getMeasuredWidth() / 2;

		super.show(anchor, view, popupX + (frameEquals ? 0 : frame.left), popupY + (frameEquals ? 0 : frame.top));

		// smoothScrollToPosition is available only from API level 8.
		if (Utils.hasApi(8)) listView.smoothScrollToPosition(0);
	}

}
