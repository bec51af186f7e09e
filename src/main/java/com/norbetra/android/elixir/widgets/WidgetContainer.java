package com.norbetra.android.elixir.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.norbetra.android.elixir.gui.SelectorView;
import com.norbetra.android.elixir.util.GesturesUtil;
import com.norbetra.android.elixir.widgets.data.WidgetData;

/**
 * Holds the editor's widget preview. A horizontal swipe over it switches to the next or previous
 * widget of the selector, like the gestures of SelectorView: a swipe to the left goes right.
 */
public class WidgetContainer extends RelativeLayout {

    protected SelectorView<WidgetData> selectorView;

    protected boolean swiped;

    protected GestureDetector gestureDetector;

    public WidgetContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only a mainly horizontal fling counts as a swipe.
                if (selectorView == null || e1 == null || Math.abs(velocityX) <= Math.abs(velocityY))
                    return false;
                swiped = true;
                if (velocityX < 0)
                    selectorView.goRight(GesturesUtil.GESTURE_LEFT);
                else
                    selectorView.goLeft(GesturesUtil.GESTURE_RIGHT);
                return true;
            }
        });
    }

    public void setSelectorView(SelectorView<WidgetData> selectorView) {
        this.selectorView = selectorView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The slots keep their taps; a swipe takes the gesture away from them.
        swiped = false;
        gestureDetector.onTouchEvent(event);
        return swiped;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

}
