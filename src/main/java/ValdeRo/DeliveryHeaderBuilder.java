/*
 * Reads and writes a "Delivery" message section carrying a secure-transport flag, a message time,
 * receiver and sender identity with their locations, and a tracking id. The constructor calls
 * initialize, which fills defaults (both domain ids "DUNS", secure transport on, the rest empty)
 * and then marks the section clean. decode walks the section under /DeliveryHeader, reading each
 * partner block through checkPartner and rejecting any domain other than DUNS with error 3008. The
 * setters store values through the base class's setText and setFlag.
 */
package ValdeRo;

public class DeliveryHeaderBuilder extends MessageSection {
	private TextValue msgId = new TextValue();
	private TextValue secure = new TextValue();
	private TextValue msgDate = new TextValue();
	private TextValue recId = new TextValue();
	private TextValue recLocationId = new TextValue();
	private TextValue recLocation = new TextValue();
	private TextValue sendId = new TextValue();
	private TextValue sendLocation = new TextValue();
	private TextValue sendLocationId = new TextValue();
	private TextValue trackingId = new TextValue();
	private boolean enabled = true;

	public DeliveryHeaderBuilder(Object parent) {
		super(parent, "Delivery");

		initialize();
	}
	
	protected void initialize() {
		try {
			// If any setter throws, the remaining defaults are skipped, but the finally block
			// still marks the section clean, so defaults never count as pending changes.
			this.setSecureTransport(true);
			this.setDateTime("");
			this.setReceiverId("DUNS");
			this.setReceiverLocationId("");
			this.setReceiverLocation("");
			this.setSenderId("DUNS");
			this.setSenderLocation("");
			this.setSenderLocationId("");
			this.setTrackingId("");
		} catch (AsnException e) {
			// defaults that cannot be set are left empty
			return;
		} finally {
			super.markClean();
		}
	}
	
	@Override
	protected void decode() throws AsnException {
		this.readValue(secure, "/DeliveryHeader/isSecureTransportRequired/AffirmationIndicator", true);
		this.readValueAndReturn(msgDate, "/DeliveryHeader/messageDateTime/DateTimeStamp", "../..", true);
		
		// checkPartner leaves the cursor where it started, which the absolute path read after it
		// relies on.
		this.checkPartner("messageReceiverIdentification", recId, recLocationId, recLocation);
		
		// A receiver whose domain reads, for example, "GLN" fails this test and stops decoding
		// with error 3008.
		if (! this.recId.valueEquals("DUNS")) {
			throw new AsnException (3008, "Unknown value for message receiver domain.");
		}

		this.checkPartner("messageSenderIdentification", sendId, sendLocationId, sendLocation);

		if (! this.sendId.valueEquals("DUNS")) {
			throw new AsnException (3008, "Unknown value for message sender domain.");
		}
	
		this.readValue(trackingId, "/DeliveryHeader/messageTrackingID/InstanceIdentifier", true);
	}

	private void checkPartner(String nodeName, TextValue id, TextValue locId, TextValue loc) throws AsnException {
		// The two-level path entered here is left by the closing move up two levels, so the
		// caller's position is restored.
		this.moveTo(nodeName + "/PartnerIdentification", true);

			// The domain element is optional: moveTo with false is used as a test, and when the
			// element is absent the id falls back to "DUNS", which then passes decode's domain
			// check.
			if (this.moveTo("domain", false)) {
				this.readValueAndReturn(id, "FreeFormText/", "../..", true);
			} else {				
				id.set("DUNS");
			}
			
			this.readValueAndReturn(locId, "GlobalBusinessIdentifier", "..", true);
			
			// The location value is optional; the move back up two levels happens only when the
			// move into it succeeded.
			if (this.moveTo("locationID/Value", false)) {
				loc.set(this.currentText());
				this.moveTo("../..", true);
			}

		this.moveTo("../..", true);
	}

	public void setMessageId(String id) {
		this.setText(this.msgId, id);
	}

	public void setEnabled(boolean enabled) { this.enabled = enabled; }

	public void setDateTime(String dateTime) throws AsnException {
		this.setText(this.msgDate, dateTime);
	}

	public void setReceiverLocationId(String locId) throws AsnException {
		this.setText(this.recLocationId, locId);
	}

	public void setReceiverId(String recId) throws AsnException {
        this.setText(this.recId, recId);
	}

	public void setReceiverLocation(String location) throws AsnException {
		this.setText(this.recLocation, location);
	}

	public void setSenderLocation(String location) throws AsnException {
		this.setText(this.sendLocation, location);
	}

	public void setSenderId(String id) throws AsnException {
		this.setText(this.sendId, id);
	}

	public void setSenderLocationId(String locId) throws AsnException {
		this.setText(this.sendLocationId, locId);
	}

	public void setTrackingId(String trackingId) throws AsnException {
		this.setText(this.trackingId, trackingId);
	}

	public void setSecureTransport(boolean secure) throws AsnException {
		this.setFlag(this.secure, secure);
	}	
}
