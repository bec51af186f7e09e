/*
 * Lists known mail providers with their IMAPS host and port, and looks a provider up either by
 * host or by constant name.
 */
package com.norbetra.android.elixir.widgets.params;

public enum EmailService {

	/**
	 * Each provider uses the imaps protocol and the default IMAP port of 993 from
	 * EmailAccountValue.
	 */
	GMAIL(EmailAccountValue.IN_PROTOCOL_IMAPS, "imap.gmail.com", EmailAccountValue.DEFAULT_IMAP_PORT, "Gmail"),
	AOL(EmailAccountValue.IN_PROTOCOL_IMAPS, "imap.aol.com", EmailAccountValue.DEFAULT_IMAP_PORT, "Aol"),
	YAHOO(EmailAccountValue.IN_PROTOCOL_IMAPS, "imap.mail.yahoo.com", EmailAccountValue.DEFAULT_IMAP_PORT, "Yahoo");

	protected String protocol;
	protected String inHost;
	protected int inPort;
	protected String name;

	private EmailService(String protocol, String inHost, int inPort, String name) {
		this.protocol = protocol;
		this.inHost = inHost;
		this.inPort = inPort;
		this.name = name;
	}

	public String getProtocol() {
		return protocol;
	}

	public String getInHost() {
		return inHost;
	}

	public int getInPort() {
		return inPort;
	}

	public String getName() {
		return name;
	}

	/**
	 * Matches the host exactly and case-sensitively, and returns null when no provider matches.
	 */
	public static EmailService getServiceByInHost(String inHost) {
		for (EmailService service : EmailService.values()) {
			if (service.inHost.equals(inHost))
				return service;
		}
		return null;
	}

	/**
	 * Compares against the constant identifier from name(), such as GMAIL, not the display label
	 * held in the name field. Returns null when no provider matches.
	 */
	public static EmailService findByName(String name) {
		for (EmailService service : EmailService.values()) {
			if (service.name().equals(name))
				return service;
		}
		return null;
	}
}
