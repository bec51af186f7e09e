package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.ResourceUtil;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.WidgetUpdateService;
import com.norbetra.android.elixir.widgets.action.WidgetAction;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.params.EmailAccountParameter;
import com.norbetra.android.elixir.widgets.params.EmailAccountValue;
import com.norbetra.android.elixir.widgets.params.EmailService;
import com.norbetra.android.elixir.widgets.params.GoogleAccountsParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;
import com.norbetra.android.util.Utils;
import com.norbetra.android.util.async.AsyncUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.mail.Folder;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;

/**
 * Unread mail count of an IMAP account (read with JavaMail), plus the unread inbox conversations
 * of the chosen Google accounts (read from the Gmail app). The value is null while offline, -1
 * after an error and FETCHING while the count is fetched.
 */
public class EmailType extends SlotType<Integer> {

	public static String ID = "EMAIL";

	public static EmailType INSTANCE = new EmailType();

	public static final Integer FETCHING = -2;

	/** Counts fetched in the background, by key, until an update takes them. */
	protected static final Map<String, Integer> fetched = new HashMap<String, Integer>();

	/** Keys whose count is being fetched. */
	protected static final Set<String> fetching = new HashSet<String>();

	private EmailType() {
		super(ID, R.string.slottype_email, new IconData("email", R.drawable.email));
	}

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
		ParameterValues values = slotData != null ? slotData.getParameterValues() : new ParameterValues();
		parameters.addParameter(new EmailAccountParameter("account", R.string.param_email_account, Parameter.TYPE_OPTIONAL)
				.setValue(context, (EmailAccountValue) values.getParameter("account")));
		parameters.addParameter(new GoogleAccountsParameter("google_accounts", R.string.param_google_accounts, Parameter.TYPE_OPTIONAL)
				.setValue(context, values.getStringListParameter("google_accounts")));
		addOnClickParameter(parameters);
		addLabelParameter(parameters, slotData);
	}

	@Override
	public int getLabelType(WidgetSettings widgetSettings) {
		return LABEL_OPTIONAL;
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		return new RefreshData(getRefreshRateParam(context, slotData, 600), 600);
	}

	/**
	 * Slots with the same accounts share one value. The whole account is in the key, so a
	 * corrected password or host is fetched anew.
	 */
	@Override
	public String getKey(Context context, SlotData slotData, WidgetId widgetId, int slot) {
		ParameterValues values = slotData.getParameterValues();
		EmailAccountValue account = values.getParameter("account");
		String accountKey = account == null ? null : account.getEmail() + " " + account.getEmailLogin() + " "
				+ account.getPassword() + " " + account.getInProtocol() + " " + account.getInHost() + " "
				+ account.getInPort() + " " + account.getFolder();
		return accountKey + " " + values.getStringListParameter("google_accounts");
	}

	/**
	 * Updates run on the main thread, where Android refuses network: the count is fetched on a
	 * background thread, and the widgets are updated again when it has arrived.
	 */
	@Override
	public Integer getValue(final Context context, WidgetId widgetId, final SlotData slotData, Object listener) {
		if (!ApiHandler.getNet(context).isConnected(true, true))
			return null;
		final String key = getKey(context, slotData, widgetId, 0);
		synchronized (fetched) {
			if (fetched.containsKey(key))
				return fetched.remove(key);
			if (!fetching.add(key))
				return FETCHING;
		}
		AsyncUtil.executeOnBackgroundThread(context, new Runnable() {
			@Override
			public void run() {
				Integer count = getCount(context, slotData.getParameterValues());
				synchronized (fetched) {
					fetching.remove(key);
					fetched.put(key, count);
				}
				WidgetUtil.startWidgetUpdateService(context, WidgetUpdateService.UPDATE_LEVEL_HIGH, false);
			}
		}, true);
		return FETCHING;
	}

	protected static Integer getCount(Context context, ParameterValues values) {
		EmailAccountValue account = values.getParameter("account");
		try {
			int count = account != null ? getUnreadCount(account) : 0;
			for (String googleAccount : values.getStringListParameter("google_accounts"))
				count += getGmailUnreadCount(context, googleAccount);
			return count;
		} catch (Exception e) {
			Utils.log(e);
			return -1;
		}
	}

	protected static int getUnreadCount(EmailAccountValue account) throws MessagingException {
		Store store = Session.getInstance(new Properties()).getStore(account.getInProtocol());
		store.connect(account.getInHost(), account.getInPort(), account.getUsername(), account.getPassword());
		try {
			Folder folder = store.getFolder(Utils.isEmpty(account.getFolder()) ? "INBOX" : account.getFolder());
			return folder.getUnreadMessageCount();
		} finally {
			store.close();
		}
	}

	/**
	 * Unread conversations of the inbox label ("^i") from the Gmail app's labels provider.
	 */
	protected static int getGmailUnreadCount(Context context, String account) {
		Uri uri = Uri.parse("content://com.google.android.gm/" + account + "/labels");
		Cursor cursor = context.getContentResolver().query(uri, new String[] { "canonicalName", "numUnreadConversations" }, null, null, null);
		int count = 0;
		if (cursor != null) {
			try {
				while (cursor.moveToNext())
					if ("^i".equals(cursor.getString(0)))
						count = cursor.getInt(1);
			} finally {
				cursor.close();
			}
		}
		return count;
	}

	@Override
	public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData, Object value,
			WidgetId widgetId, int slot) {
		Integer count = (Integer) value;
		ParameterValues optValues = slotData.getParameterValues();
		EmailAccountValue account = optValues.getParameter("account");
		boolean gmail = account != null ? EmailService.getServiceByInHost(account.getInHost()) == EmailService.GMAIL
				: !optValues.getStringListParameter("google_accounts").isEmpty();
		String iconName = gmail ? "gmail" : "email";
		CharSequence text = getLabelParameter(optValues, StringUtil.getString(context, R.string.slottype_email_label, "Email"));
		if (count == null)
			iconName += "_offline";
		else if (count > 0) {
			text = context.getString(R.string.slottype_email_label_unread, count);
			iconName += "_unread";
		} else if (count == -1)
			text = StringUtil.getString(context, R.string.error, "error");
		IconData iconData = new IconData(iconName, ResourceUtil.getDrawableByName(iconName));
		// The slot is asked again at the next update, which takes the fetched count.
		boolean refreshNeeded = FETCHING.equals(count);

		PendingIntent pendingIntent;
		WidgetAction action = getOnClickParameter(optValues);
		if (action != null)
			pendingIntent = action.generatePendingIntent(context, widgetId, slot);
		else {
			// The default click opens the e-mail app.
			Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_EMAIL);
			intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
			pendingIntent = PendingIntent.getActivity(context, WidgetUtil.generateRequestCode(widgetId, slot),
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		SlotValue slotValue = new SlotValue(text, iconData, pendingIntent, text.toString(), getLabelColorParameter(optValues));
		slotValue.refreshNeeded = refreshNeeded;
		return slotValue;
	}
}
