package com.norbetra.android.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Places its children left to right and starts a new row where the next child does not fit. Each
 * child's LayoutParams give the space after it and below its row.
 */
public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context) {
	super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	int widthMode = MeasureSpec.getMode(widthMeasureSpec);
	int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
		: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
	int childWidthSpec = MeasureSpec.makeMeasureSpec(widthMode == MeasureSpec.UNSPECIFIED ? 0 : maxWidth,
		widthMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
	int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

	int x = 0, y = 0, rowHeight = 0, usedWidth = 0;
	for (int i = 0; i < getChildCount(); i++) {
	    View child = getChildAt(i);
	    if (child.getVisibility() == GONE)
		continue;
	    LayoutParams lp = (LayoutParams) child.getLayoutParams();
	    child.measure(childWidthSpec, childHeightSpec);
	    int w = child.getMeasuredWidth();
	    if (x > 0 && x + w > maxWidth) {
		x = 0;
		y += rowHeight;
		rowHeight = 0;
	    }
	    usedWidth = Math.max(usedWidth, x + w);
	    x += w + lp.horizontalSpacing;
	    rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.verticalSpacing);
	}
	int width = usedWidth + getPaddingLeft() + getPaddingRight();
	int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
	setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
	int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
	int x = 0, y = 0, rowHeight = 0;
	for (int i = 0; i < getChildCount(); i++) {
	    View child = getChildAt(i);
	    if (child.getVisibility() == GONE)
		continue;
	    LayoutParams lp = (LayoutParams) child.getLayoutParams();
	    int w = child.getMeasuredWidth();
	    int h = child.getMeasuredHeight();
	    if (x > 0 && x + w > maxWidth) {
		x = 0;
		y += rowHeight;
		rowHeight = 0;
	    }
	    child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
	    x += w + lp.horizontalSpacing;
	    rowHeight = Math.max(rowHeight, h + lp.verticalSpacing);
	}
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
	return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
	return new LayoutParams(0, 0);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
	return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
	return new LayoutParams(0, 0);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {

	public int horizontalSpacing;
	public int verticalSpacing;

	public LayoutParams(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}

	public LayoutParams(int horizontalSpacing, int verticalSpacing) {
	    super(WRAP_CONTENT, WRAP_CONTENT);
	    this.horizontalSpacing = horizontalSpacing;
	    this.verticalSpacing = verticalSpacing;
	}

    }

}
