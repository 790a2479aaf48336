package ValdeRo;

import java.util.Vector;

class LogChannel extends UnsupportedItemAttributes {
	public static String logKey = "_log";
	Logger logger = null;
	Visitor owner = null;
	String infoText = "";
	String errorText = "";
	String warningText = "";

	public LogChannel(Visitor owner) {
		itemName = logKey;
		this.owner = owner;
	}

	@Override
	public ItemAttributes getItem(String itemName, boolean reportErrorIfNoData) {
		return this;
	}

	@Override
	public String getAttr(String attributeId, boolean reportErrorIfAttributeNotFound) {
		String s = null;
		String l = attributeId.toLowerCase();
		if (l.equals("info")) {
			s = infoText;
		} else if (l.equals("error")) {
			s = errorText;
		} else if (l.equals("warning")) {
			s = warningText;
		}
		return (s);
	}

	@Override
	public void setAttr(String attributeId, String value) {
		if (logger == null)
			logger = owner.logger;
		if (logger != null) {
			String l = attributeId.toLowerCase();
			if (l.equals("info")) {
				infoText = value;
				logger.log(owner.session.name, "info", value);
			} else if (l.equals("error")) {
				errorText = value;
				logger.log(owner.session.name, "error", value);
			} else if (l.equals("warning")) {
				warningText = value;
				logger.log(owner.session.name, "warning", value);
			}
		}

	}

	@Override
	public Vector getAttrNames(String itemName, boolean reportErrorIfItemNotFound) {
		Vector v = new Vector();
		v.add("error");
		v.add("info");
		v.add("warning");
		return (v);
	}

}
