package ValdeRo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * The signing-time attribute's value (RFC 5652, 11.3): a UTCTime, or a GeneralizedTime from 2050.
 */
class SigningTimeValue extends CmsValue {

	/** The time. */
	public Date time = new Date();

	/**
	 * Sets the time to now.
	 */
	public void b() {
		time = new Date();
	}

	@Override
	void write(AsnBuilder w) {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		String s = f.format(time);
		if (s.compareTo("2050") < 0) {
			w.writeString(0x17, s.substring(2));
		} else {
			w.writeString(0x18, s);
		}
	}
}
