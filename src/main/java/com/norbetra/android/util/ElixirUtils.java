/*
 * Bridges this app to three add-on packages, admin, personal and system, through their content
 * providers and broadcast intents. Queries go to a provider authority through ProviderUtils or a
 * direct ContentResolver query, while actions are sent as broadcasts carrying extras. Each
 * broadcast helper first calls the matching load method, which asks the add-on's provider for its
 * load path and only logs a warning if the result is not 1, so the broadcast is sent either way.
 * Contact rows from the personal provider are folded into the ContactData, PhoneData and
 * BookmarkData holders.
 */
package com.norbetra.android.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.version.data.PhoneDataHelper;
import com.norbetra.android.ui.data.ImageData;

import java.io.ByteArrayInputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

public class ElixirUtils {

	public static final String SYSTEM_PROVIDER_AUTHORITY = "com.norbetra.android.elixir.system.provider";

	public static final String PERSONAL_PROVIDER_AUTHORITY = "com.norbetra.android.elixir.personal.provider";

	public static final String ADMIN_PROVIDER_AUTHORITY = "com.norbetra.android.elixir.admin.provider";

	/**
	 * The provider answers the load path with 1 on success; -1 is passed as the default, and any
	 * other result only logs.
	 */
	public static void loadAdmin(Context context) {
		int loaded = ProviderUtils.getProviderInteger(context, ADMIN_PROVIDER_AUTHORITY, "load", -1);
		if (loaded != 1) {
			Utils.logW("Can't load admin add-on");
		}
	}

	/**
	 * Loads the admin add-on before broadcasting, though a failed load does not stop the
	 * broadcast.
	 */
	public static void adminLockScreen(Context context) {
		loadAdmin(context);
		Intent intent = new Intent("com.norbetra.android.elixir.admin.LOCK_SCREEN");
		context.sendBroadcast(intent);
	}

	public static boolean adminResetPassword(Context context, String password) {
	  // Requires the admin package with version code at least 23, installed anywhere rather than
	  // only as a system app.
	  if (!PackageUtils.isPackageExists(context, PackageUtil.PACKAGE_ADMIN, false, 23))
	    return false;
		// The password is URI-encoded so characters such as a slash cannot split it into extra
		// path segments; false is passed as the default.
		return ProviderUtils.getProviderBoolean(context, ADMIN_PROVIDER_AUTHORITY, "reset_password/" + Uri.encode(password), false);
	}

	public static boolean isDeviceAdministrator(Context context) {
	  return ProviderUtils.getProviderBoolean(context, ADMIN_PROVIDER_AUTHORITY, "is_device_admin", false);
	}

	public static void requestDeviceAdministratorPermission(Context context) {
	  Intent intent = new Intent();
	  intent.setClassName("com.norbetra.android.elixir.admin", "com.norbetra.android.elixir.admin.MainActivity");
	  // Needed because the context may not be an Activity, and starting an activity from a
	  // non-Activity context requires a new task.
	  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
    Utils.notifyToast(context, com.norbetra.android.elixir.widget.R.string.msg_device_admin_needed, true);
	}

	public static boolean removeDeviceAdministrator(Context context) {
    return ProviderUtils.getProviderBoolean(context, ADMIN_PROVIDER_AUTHORITY, "remove_device_admin", false);
  }

	public static void loadPersonal(Context context) {
		int loaded = ProviderUtils.getProviderInteger(context, PERSONAL_PROVIDER_AUTHORITY, "load", -1);
		if (loaded != 1) {
			Utils.logW("Can't load personal add-on");
		}
	}

	public static void personalMarkCallHistoryRead(Context context) {
		loadPersonal(context);
		Intent intent = new Intent("com.norbetra.android.elixir.personal.CALL_HISTORY_READ");
		context.sendBroadcast(intent);
	}

	/**
	 * Builds the call broadcast without sending it; personalCallNumber sends this same intent
	 * after loading the add-on.
	 */
	public static Intent getCallNumberIntent(String number) {
	  Intent intent = new Intent("com.norbetra.android.elixir.personal.CALL");
    intent.putExtra("number", number);
	  return intent;
	}
	
	public static void personalCallNumber(Context context, String number) {
	  loadPersonal(context);
		context.sendBroadcast(getCallNumberIntent(number));
	}

	public static void personalSendSms(Context context, String number, String message) {
		loadPersonal(context);
		Intent intent = new Intent("com.norbetra.android.elixir.personal.SMS");
		intent.putExtra("number", number);
		intent.putExtra("message", message);
		context.sendBroadcast(intent);
	}

	public static ContactData personalGetContactData(Context context, String phone) {
		// The phone value goes into the path as given, while personalGetContactDataByPhone encodes
		// its number first.
		Uri uri = Uri.parse("content://" + PERSONAL_PROVIDER_AUTHORITY + "/contact_data/" + phone);
		return getContactData(context, uri);
	}
	
	public static ContactData personalGetContactDataById(Context context, String id) {
		Uri uri = Uri.parse("content://" + PERSONAL_PROVIDER_AUTHORITY + "/contact_id/" + id);
		return getContactData(context, uri);
	}

	public static ContactData personalGetContactDataByLookup(Context context, String lookup) {
    Uri uri = Uri.parse("content://" + PERSONAL_PROVIDER_AUTHORITY + "/contact_lookup/" + lookup);
    return getContactData(context, uri);
  }
	
	public static ContactData personalGetContactDataByPhone(Context context, String number) {
    Uri uri = Uri.parse("content://" + PERSONAL_PROVIDER_AUTHORITY + "/contact_phone/" + Uri.encode(number));
	  return getContactData(context, uri);
	}

	/**
	 * Reads a key/value cursor: column 0 names a field and column 1 holds its value. Repeated
	 * email and phone rows accumulate in the lists, other keys keep the last row's value, and
	 * unknown keys are ignored. A null cursor or a result without an id row yields null.
	 */
	protected static ContactData getContactData(Context context, Uri uri) {
		Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
		if (cursor == null) {
			Utils.logW("Contact not found for uri: " + uri);
			return null;
		}
		try {
			ContactData contactData = new ContactData();
			while (cursor.moveToNext()) {
				String key = cursor.getString(0);
				if (key.equals("id"))
					contactData.id = cursor.getString(1);
				else if (key.equals("name"))
					contactData.name = cursor.getString(1);
				else if (key.equals("lookup"))
				  contactData.lookup = cursor.getString(1);
				else if (key.equals("nickname"))
					contactData.nickname = cursor.getString(1);
				else if (key.equals("email"))
					contactData.emails.add(cursor.getString(1));
				else if (key.equals("phone"))
					contactData.phones.add(new PhoneData(cursor.getString(1)));
				else if (key.equals("image"))
					contactData.imageData = cursor.getBlob(1);
				else if (key.equals("imageUrl"))
					contactData.imageUrl = cursor.getString(1);
			}
			// An id row is the only sign the contact exists; rows without one are treated as no
			// match.
			if (contactData.id == null) {
				Utils.logW("No such contact: " + uri);
				return null;
			}
			return contactData;
		} finally {
			// Closes the cursor on every exit, including the early null return above.
			cursor.close();
		}
	}

	public static int personalGetMessagesUnreadCount(Context context, int defaultValue) {
		return ProviderUtils.getProviderInteger(context, PERSONAL_PROVIDER_AUTHORITY, "messages/unread", defaultValue);
	}

	public static int personalGetMissedCallsCount(Context context, int defaultValue) {
		return ProviderUtils.getProviderInteger(context, PERSONAL_PROVIDER_AUTHORITY, "call/missed", defaultValue);
	}

	public static List<String> personalGetMissedCallsNumbers(Context context) {
		return ProviderUtils.getProviderStringList(context, PERSONAL_PROVIDER_AUTHORITY, "call/missed_numbers");
	}

	/**
	 * Expects columns in a fixed order: bookmark flag, last visit, favicon bytes, title, URL,
	 * visit count. A null cursor gives an empty list rather than null.
	 */
	public static List<BookmarkData> personalGetBookmarks(Context context) {
	  List<BookmarkData> bookmarks = new LinkedList<BookmarkData>();
	  Uri uri = Uri.parse("content://" + PERSONAL_PROVIDER_AUTHORITY + "/bookmarks");
    Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
    if (cursor != null) {
      try {
        while (cursor.moveToNext()) {
          boolean isBookmark = cursor.getInt(0) == 1;
          long lastVisited = cursor.getLong(1);
          byte[] faviconData = cursor.getBlob(2);
          // A missing favicon blob leaves the favicon null instead of decoding.
          ImageData favicon = faviconData != null ? new ImageData(BitmapFactory.decodeByteArray(faviconData, 0, faviconData.length)) : null;
          // A null title becomes an empty string; the URL is kept as read.
          String title = Utils.coalesce(cursor.getString(3), "");
          String url = cursor.getString(4);
          int visits = cursor.getInt(5);
          BookmarkData bookmark = new BookmarkData(isBookmark, lastVisited, favicon, title, url, visits);
          bookmarks.add(bookmark);
        }
      } finally {
        cursor.close();
      }
    }
	  return bookmarks;
	}

	public static void loadSystem(Context context) {
		int loaded = ProviderUtils.getProviderInteger(context, SYSTEM_PROVIDER_AUTHORITY, "load", -1);
		if (loaded != 1) {
			Utils.logW("Can't load system add-on");
		}
	}

	/**
	 * All three toggle helpers share one action; the id extra selects the setting, and state,
	 * method or locale carries its value.
	 */
	public static void systemToggle(Context context, String id, int state) {
		loadSystem(context);
		Intent intent = new Intent("com.norbetra.android.elixir.system.TOGGLE");
		intent.putExtra("id", id);
		intent.putExtra("state", state);
		context.sendBroadcast(intent);
	}

	public static void systemToggleInputMethod(Context context, String packageName) {
		loadSystem(context);
		Intent intent = new Intent("com.norbetra.android.elixir.system.TOGGLE");
		intent.putExtra("id", "INPUT_METHOD");
		intent.putExtra("method", packageName);
		context.sendBroadcast(intent);
	}

	public static void systemToggleLocale(Context context, String localeLanguage) {
		loadSystem(context);
		Intent intent = new Intent("com.norbetra.android.elixir.system.TOGGLE");
		intent.putExtra("id", "LOCALE");
		intent.putExtra("locale", localeLanguage);
		context.sendBroadcast(intent);
	}

	public static int systemGetBackgroundData(Context context, int defaultState) {
		return ProviderUtils.getProviderInteger(context, SYSTEM_PROVIDER_AUTHORITY, "background_data", defaultState);
	}

	/**
	 * Holder filled field by field by getContactData; the bitmap is decoded lazily from imageData
	 * and cached.
	 */
	public static class ContactData {
		public String id;
		public String name;
		public String lookup;
		public String nickname;
		public List<String> emails = new LinkedList<String>();
		public List<PhoneData> phones = new LinkedList<PhoneData>();
		public byte[] imageData;
		public String imageUrl;
		private Bitmap bitmap;

		public PhoneData getFirstPhone() {
			return phones.isEmpty() ? null : phones.get(0);
		}

		/**
		 * Decodes once and caches the result; on OutOfMemoryError it logs and returns null,
		 * leaving the cache empty so a later call tries again.
		 */
		public Bitmap getBitmap() {
			if (bitmap == null && imageData != null) {
			  try {
			    bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(imageData));
			  } catch (OutOfMemoryError err) {
			    Log.e("Elixir", err.getMessage(), err);
			    return null;
			  }
			}
			return bitmap;
		}
		
		public String getLabel() {
		  // Uses the nickname when it is non-empty, else the name, which may itself be null.
		  return nickname!=null && nickname.length()>0 ? nickname : name;
		}
		
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("ID: ").append(id);
			sb.append(", name: ").append(name);
			sb.append(", lookup: ").append(lookup);
			if (nickname != null)
				sb.append(", nickname: ").append(nickname);
			if (!emails.isEmpty())
				sb.append(", emails: ").append(emails);
			if (!phones.isEmpty())
				sb.append(", phones: ").append(phones);
			if (imageUrl != null)
				sb.append(", image url: ").append(imageUrl);
			// Reports only that image bytes exist, not their content.
			if (imageData != null)
				sb.append(", has bitmap");
			return sb.toString();
		}

	}

  public static class PhoneData {

	  public String number;
	  public String type;

	  /**
	   * Parses number|type: 555|mobile gives number 555 and type mobile, and 555 alone gives an
	   * empty type. StringTokenizer skips empty tokens, so an empty string makes nextToken throw
	   * NoSuchElementException.
	   */
	  public PhoneData(String encoded) {
	  	StringTokenizer st = new StringTokenizer(encoded, "|");
	  	number = st.nextToken();
	  	type = st.hasMoreTokens() ? st.nextToken() : "";
	  }

	  public PhoneData(String number, String type) {
	  	this.number = number;
	  	this.type = type;
	  }

	  /**
	   * Appends the separator and type only when the type is non-empty; with a context the type is
	   * turned into text by PhoneDataHelper, without one it is used raw. Number 555, type mobile,
	   * separator " - " gives 555 - mobile.
	   */
	  public String toString(Context context, String separator) {
	  	StringBuilder sb = new StringBuilder(number);
	  	if (Utils.notEmpty(type)) {
	      sb.append(separator);
	      if (context == null)
	      	sb.append(type);
	      else
	        sb.append(PhoneDataHelper.getTypeText(context, type));
	    }
	  	return sb.toString();
	  }

	  @Override
	  public String toString() {
	    // Passes no context, so the raw type is shown.
	    return toString(null, " - ");
	  }

  }

  /**
   * One row of the bookmarks query, in the same field order as its columns.
   */
  public static class BookmarkData {

    public boolean isBookmark;
    public long lastVisited;
    public ImageData favicon;
    public String title;
    public String url;
    public int visits;

    public BookmarkData(boolean isBookmark, long lastVisited, ImageData favicon, String title, String url, int visits) {
      this.isBookmark = isBookmark;
      this.lastVisited = lastVisited;
      this.favicon = favicon;
      this.title = title;
      this.url = url;
      this.visits = visits;
    }

  }

}
