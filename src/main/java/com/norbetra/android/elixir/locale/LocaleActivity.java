/*
 * Lists every locale the runtime offers, favourites first and then alphabetically by display name,
 * and lets the user star favourites or tap one to switch the system locale. Favourites live as
 * boolean preferences keyed "_localeFavourite_" plus the locale code. LocalesTask builds the
 * sorted list off the UI thread and hands it to onTaskPostExecute, which installs a
 * LocalesAdapter. State carries the running task across configuration changes through the
 * non-configuration instance, so the list is loaded once per activity lifetime rather than per
 * rotation. Tapping a row first tries a reflective configuration update and falls back to a system
 * add-on or an install prompt.
 */
package com.norbetra.android.elixir.locale;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.gui.ArrayAdapterExt;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.ui.task.AsyncTaskExt;
import com.norbetra.android.ui.task.AsyncTaskExtInner;
import com.norbetra.android.util.ElixirUtils;
import com.norbetra.android.util.PackageUtils;
import com.norbetra.android.util.PreferencesUtil;
import com.norbetra.android.util.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Activity with locales list
 */
public class LocaleActivity extends ActivityExt
		implements AsyncTaskExt.AsyncTaskExtListener<Void, List<LocaleActivity.LocaleData>> {

	/**
	 * Holds the loading task so it survives activity recreation.
	 */
	protected State state;

	protected ListView content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUIUtils.setFinishOnTouchOutside(this);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_locale);

		content = (ListView) findViewById(R.id.content);

		// A retained State means a recreation: the running task is reattached instead of started
		// again; otherwise the task is created and executed once.
		Object lastState = getLastCustomNonConfigurationInstance();
		if (lastState != null && lastState instanceof State) {
			state = (State) lastState;
			state.attach(this);
		} else {
			state = new State(this);
			state.task.execute();
		}
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// Clears the listener before handing State over, so a result arriving mid-recreation is
		// not delivered to the outgoing activity; onCreate reattaches it.
		if (state != null)
			state.detach();
		return state;
	}

	public void onTaskPreExecute(AsyncTaskExt<Void, List<LocaleData>> task) {

	}

	/**
	 * An error is shown through Utils.handleError; a null result without an error leaves the list
	 * empty.
	 */
	public void onTaskPostExecute(AsyncTaskExt<Void, List<LocaleData>> task, List<LocaleData> result, Throwable t) {
		if (t != null)
			Utils.handleError(this, t, true, true);
		else if (result != null) {
			LocalesAdapter adapter = new LocalesAdapter(result);
			content.setAdapter(adapter);
		}
	}

	static public class State {

		protected LocalesTask task;

		public State(LocaleActivity activity) {
			super();
			this.task = new LocalesTask(activity, activity);
		}

		public void attach(LocaleActivity activity) {
			task.setListener(activity);
		}

		public void detach() {
			task.setListener(null);
		}

	}

	static public class LocalesTask extends AsyncTaskExt<Void, List<LocaleData>> {

		public LocalesTask(Context context, AsyncTaskExt.AsyncTaskExtListener<Void, List<LocaleData>> listener) {
			super(context, "", listener, true);
		}

		@Override
		protected List<LocaleData> executeInBackground() throws Exception {
			List<LocaleData> result = new LinkedList<LocaleData>();
			// One preference lookup per locale decides its favourite flag.
			for (Locale locale : Locale.getAvailableLocales()) {
				result.add(new LocaleData(locale,
						PreferencesUtil.getBoolean(context, "_localeFavourite_" + locale.toString(), false)));
			}
			// Uses LocaleData.compareTo, so starred locales come first.
			Collections.sort(result);
			return result;
		}
	}

	public class LocalesAdapter extends ArrayAdapterExt<LocaleData> {

		public LocalesAdapter(List<LocaleData> data) {
			super(LocaleActivity.this, R.layout.item_locale, data);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			// Reuses recycled rows and their holder, inflating only when no view is offered.
			if (view == null) {
				LayoutInflater inflater = LocaleActivity.this.getLayoutInflater();
				view = inflater.inflate(R.layout.item_locale, null);
				holder = new ViewHolder(view);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.fill(position, getItem(position));
			return view;
		}
	}

	public class ViewHolder {

		View view;

		TextView code;

		TextView name;

		ImageView favourite;

		public ViewHolder(View view) {
			super();

			this.view = view;
			name = (TextView) view.findViewById(R.id.name);
			code = (TextView) view.findViewById(R.id.code);
			favourite = (ImageView) view.findViewById(R.id.favourite);
		}

		public void fill(final int position, final LocaleData item) {
			code.setText(item.locale.toString());

			name.setText(item.getName());

			// Full opacity marks a favourite; 70 out of 255 dims a non-favourite.
			favourite.setAlpha(item.isFavourite ? 255 : 70);

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					new AsyncTaskExtInner<Boolean>(v.getContext()) {

						@Override
						protected Boolean background() throws Exception {
							// After the permission grant it reads the current configuration, swaps
							// in the chosen locale, marks it as user-set and pushes it back; any
							// reflection failure surfaces as an exception from background.
							if (PackageUtils.grantPermission(v.getContext(), "android.permission.CHANGE_CONFIGURATION")) {
								Class<?> activityManagerNativeClass = Class.forName("android.app.ActivityManagerNative");
								Method getDefaultMethod = activityManagerNativeClass.getMethod("getDefault");
								Object am = getDefaultMethod.invoke(null);
								Method getConfigurationMethod = am.getClass().getMethod("getConfiguration");
								Configuration config = (Configuration) getConfigurationMethod.invoke(am);
								config.locale = item.locale;
								Field userSetLocaleField = config.getClass().getField("userSetLocale");
								userSetLocaleField.set(config, true);
								Method updateConfigurationMethod = am.getClass().getMethod("updateConfiguration",
										Configuration.class);
								updateConfigurationMethod.invoke(am, config);
								return true;
							}
							return false;
						}

						@Override
						protected void process(Boolean success) {
							// On success the picker closes; otherwise the system add-on performs
							// the change if usable, else the user is asked to install it.
							if (success)
								LocaleActivity.this.finish();
							else {
								if (PackageUtil.canUseSystemAddon(v.getContext(), 8)) {
									ElixirUtils.systemToggleLocale(v.getContext(), item.locale.toString());
									LocaleActivity.this.finish();
								} else
									CommonUIUtils.notifyInstallDialog(
											v.getContext(),
											R.string.information,
											R.string.msg_permission_denied_system,
											PackageUtil.PACKAGE_SYSTEM);
							}
						}
					}.execute();
				}
			});

			favourite.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Un-starring deletes the key, which reads back as false through the
					// getBoolean default; the list is not re-sorted until the next load.
					if (item.isFavourite) {
						item.isFavourite = false;
						PreferencesUtil.delete(v.getContext(), "_localeFavourite_" + item.locale.toString());
					} else {
						item.isFavourite = true;
						PreferencesUtil.putBoolean(v.getContext(), "_localeFavourite_" + item.locale.toString(), true);
					}
					favourite.setAlpha(item.isFavourite ? 255 : 70);
				}
			});
		}
	}

	public static class LocaleData implements Comparable<LocaleData> {

		public Locale locale;

		public boolean isFavourite;

		public LocaleData(Locale locale, boolean isFavourite) {
			super();
			this.locale = locale;
			this.isFavourite = isFavourite;
		}

		public String getName() {
			return locale.getDisplayName();
		}

		@Override
		public int compareTo(LocaleData another) {
			// Example: a favourite "German" sorts before a non-favourite "Afrikaans"; two
			// non-favourites compare by display name ignoring case.
			if (isFavourite && !another.isFavourite)
				return -1;
			else if (!isFavourite && another.isFavourite)
				return 1;
			else
				return getName().compareToIgnoreCase(another.getName());
		}
	}

}
