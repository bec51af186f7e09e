package com.norbetra.android.elixir.gui;

import android.app.ActionBar;
import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.action.StartActivityAction;
import com.norbetra.android.elixir.util.GesturesUtil;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.ui.activity.UIActivity;

/**
 * Base of the app's screens.
 */
public class ActivityExt extends UIActivity {

	private StartActivityAction mainAction;

	public boolean isDonator() {
		return PackageUtil.isDonator(this);
	}

	/**
	 * The app icon in the action bar opens the main Elixir application when it is installed.
	 */
	public void setMainIconActions() {
		mainAction = MyActions.getMain(this);
		ActionBar actionBar = getActionBar();
		if (actionBar != null) actionBar.setHomeButtonEnabled(mainAction != null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home && mainAction != null) {
			mainAction.execute(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void startViewAnim(View view, String gestureName) {
		startViewAnim(this, view, gestureName);
	}

	/**
	 * Slides the view in from the side a swipe came from: a left swipe brings it in from the right,
	 * a right swipe from the left. Without a gesture the view is not animated.
	 */
	public static void startViewAnim(Context context, View view, String gestureName) {
		float fromX;
		if (GesturesUtil.GESTURE_LEFT.equals(gestureName)) fromX = 1f;
		else if (GesturesUtil.GESTURE_RIGHT.equals(gestureName)) fromX = -1f;
		else return;
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		animation.setDuration(context.getResources().getInteger(android.R.integer.config_mediumAnimTime));
		view.startAnimation(animation);
	}

	public void onClose(View view) {
		finish();
	}

}
