package ValdeRo;

import java.util.Vector;

/**
 * The engine of a mail component ({@link MailForwarder}): its settings (server, mailbox,
 * certificate, proxy...) and the lines and addressees it is given.
 */
class MailObject extends ProtocolEngine {

	private final Vector<MailEntry> entries = new Vector<MailEntry>();

	public MailObject(Object events, Object owner) {
		super(events, owner);
	}

	/**
	 * Adds a line or an addressee.
	 */
	public void add(MailEntry entry) {
		entries.add(entry);
	}

	public void setCertificate(String value) { set("Certificate", value); }

	public void setCertificatePassword(String value) { set("CertificatePassword", value); }

	public void setMailbox(String value) { set("Mailbox", value); }

	public void setProxy(String value) { set("Proxy", value); }

	public void setReadOnly(boolean value) { set("ReadOnly", value); }
}
