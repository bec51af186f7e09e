/*
 * Models one incoming mail account (address, login mode, password, protocol, host, port and
 * folder) and stores it in three formats: an Android Parcel, a versioned string stream and a keyed
 * value map. Each writer passes the password through CryptUtil, keyed by the class name, and each
 * reader passes it back through readPassword. Every reader must take the fields in the same order
 * its matching writer emits them.
 */
package com.norbetra.android.elixir.widgets.params;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.stringizable.Stringizable;
import com.norbetra.android.elixir.stringizable.StringizableReader;
import com.norbetra.android.elixir.stringizable.StringizableWriter;
import com.norbetra.android.elixir.util.SimpleCrypto;
import com.norbetra.android.serializer.SerializableObject;
import com.norbetra.android.serializer.SerializableValues;
import com.norbetra.android.util.CryptUtil;
import com.norbetra.android.util.Utils;

public class EmailAccountValue implements Parcelable, Stringizable, SerializableObject {

	/**
	 * Written first by writeToWriter, and used by the reading constructor to decide whether a
	 * folder field follows.
	 */
	private static int VERSION = 2;
	public static String SERIALIZABLE_TYPE = "emailAccountValue";

	public static String IN_PROTOCOL_IMAPS = "imaps";

	private String email;
	private boolean emailLogin;

	private String password;

	private String inProtocol;
	private String inHost;
	private int inPort;

	private String folder;

	public static int DEFAULT_IMAP_PORT = 993;

	public EmailAccountValue() {
	}

	public EmailAccountValue(String email, boolean emailLogin, String password, String inProtocol, String inHost, int inPort, String folder) {
		this.email = email;
		this.emailLogin = emailLogin;
		this.password = password;
		this.inProtocol = inProtocol;
		this.inHost = inHost;
		this.inPort = inPort;
		this.folder = folder;
	}

	/**
	 * Field order matches writeToParcel, and emailLogin travels as an int where 1 means true.
	 */
	protected EmailAccountValue(Parcel parcel) {
		email = parcel.readString();
		password = readPassword(parcel.readString());
		inProtocol = parcel.readString();
		inHost = parcel.readString();
		inPort = parcel.readInt();
		emailLogin = (parcel.readInt() == 1);
		folder = parcel.readString();
	}

	protected EmailAccountValue(StringizableReader reader) {
		// A leading int marks the versioned format. The old format starts with the address string
		// instead and has no version, login flag or folder, so those fields keep their defaults of
		// false and null.
		if (reader.isInt()) {
			// versioned string format
			int version = reader.readInt();
			email = reader.readString();
			password = readPassword(reader.readString());
			inProtocol = reader.readString();
			inHost = reader.readString();
			inPort = reader.readInt();
			emailLogin = (reader.readInt() == 1);
			// Version 1 streams end after the login flag, so the folder is only read from version
			// 2 on.
			if (version >= 2)
				folder = reader.readString();
		} else {
			// old string format
			email = reader.readString();
			password = readPassword(reader.readString());
			inProtocol = reader.readString();
			inHost = reader.readString();
			inPort = reader.readInt();
		}
	}

	/**
	 * Tries CryptUtil first and then SimpleCrypto, both keyed by the runtime class name, so a
	 * subclass would use a different key. If both decryptors throw, the error is logged and the
	 * password becomes an empty string rather than failing the whole load.
	 */
	protected String readPassword(String password) {
		try {
			return CryptUtil.decrypt(getClass().getName(), password);
		}
		catch (Exception e) {
			try {
				return SimpleCrypto.decrypt(getClass().getName(), password);
			}
			catch (Exception e1) {
				Utils.log(e1);
				return "";
			}
		}
	}

	public String getEmail() {
		return email;
	}

	public boolean getEmailLogin() {
		return emailLogin;
	}

	/**
	 * With emailLogin set, the whole address is returned. Otherwise the text before the first @ is
	 * returned, or an empty string when the address has no @.
	 */
	public String getUsername() {
		if (emailLogin)
			return email;
		else {
			int index = email.indexOf("@");
			return (index != -1) ? email.substring(0, index) : "";
		}
	}

	public String getPassword() {
		return password;
	}

	public String getInProtocol() {
		return inProtocol;
	}

	public String getInHost() {
		return inHost;
	}

	public int getInPort() {
		return inPort;
	}

	public String getFolder() {
		return folder;
	}

	@Override
	public String toString() {
		return email;
	}

	// Parcelable

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(email);
		// Only the password is encrypted; the other fields are written as plain values.
		parcel.writeString(CryptUtil.encrypt(getClass().getName(), password));
		parcel.writeString(inProtocol);
		parcel.writeString(inHost);
		parcel.writeInt(inPort);
		parcel.writeInt((emailLogin ? 1 : 0));
		parcel.writeString(folder);
	}

	public static final Parcelable.Creator<EmailAccountValue> CREATOR = new Parcelable.Creator<EmailAccountValue>() {

		@Override
		public EmailAccountValue createFromParcel(Parcel parcel) {
			return new EmailAccountValue(parcel);
		}

		@Override
		public EmailAccountValue[] newArray(int size) {
			return new EmailAccountValue[size];
		}
	};

	// Stringizable

	@Override
	public void writeToWriter(StringizableWriter writer) {
		// The version int must come first so the reading constructor can tell this format apart
		// from the old one.
		writer.writeInt(VERSION);
		writer.writeString(email);
		writer.writeString(CryptUtil.encrypt(getClass().getName(), password));
		writer.writeString(inProtocol);
		writer.writeString(inHost);
		writer.writeInt(inPort);
		writer.writeInt((emailLogin ? 1 : 0));
		writer.writeString(folder);
	}

	public static final Stringizable.Creator<EmailAccountValue> SCREATOR = new Stringizable.Creator<EmailAccountValue>() {

		@Override
		public EmailAccountValue createFromReader(StringizableReader reader) {
			return new EmailAccountValue(reader);
		}

		@Override
		public EmailAccountValue[] newArray(int size) {
			return new EmailAccountValue[size];
		}
	};

	// SerializableObject

	@Override
	public String getSerializeType() {
		return SERIALIZABLE_TYPE;
	}

	@Override
	public int getSerializeVersion() {
		// Always 1, and setSerializeValues reads every key the same way whatever version it is
		// passed.
		return 1;
	}

	@Override
	public SerializableValues getSerializeValues(Context context) {
		SerializableValues values = new SerializableValues();

		values.set("email", email);
		values.set("password", CryptUtil.encrypt(getClass().getName(), password));
		values.set("inProtocol", inProtocol);
		values.set("inHost", inHost);
		values.set("inPort", inPort);
		values.set("emailLogin", emailLogin);
		values.set("folder", folder);
		
		return values;
	}

	@Override
	public void setSerializeValues(Context context, int version, SerializableValues values) {
		email = values.getString("email");
		// A password that neither decryptor accepts becomes an empty string.
		password = readPassword(values.getString("password"));
		inProtocol = values.getString("inProtocol");
		inHost = values.getString("inHost");
		inPort = values.getInteger("inPort");
		emailLogin = values.getBoolean("emailLogin");
		folder = values.getString("folder");
	}

	// Services

	public static class Service {
		public String inHost;
		public int inPort;

		public Service(String inHost, int inPort) {
			this.inHost = inHost;
			this.inPort = inPort;
		}
	}

}
