package ValdeRo;

import java.util.Hashtable;
import java.util.Map;

/**
 * Applies named properties to a visitor: "streaming" and "attributes" (names separated by
 * commas) set its settings; any other name becomes a property of the run.
 */
final class VisitorProperties {

	private VisitorProperties() {
	}

	/**
	 * Applies the properties to the visitor.
	 */
	public static void applyProperties(Visitor visitor, Hashtable properties) throws CredentialException {
		for (Object o : properties.entrySet()) {
			Map.Entry e = (Map.Entry) o;
			String name = String.valueOf(e.getKey());
			if (name.equalsIgnoreCase("streaming")) {
				visitor.settings.streaming = Boolean.parseBoolean(String.valueOf(e.getValue()));
			} else if (name.equalsIgnoreCase("attributes")) {
				for (String a : String.valueOf(e.getValue()).split(",")) {
					if (a.trim().length() > 0) {
						visitor.settings.attributeNames.add(a.trim());
					}
				}
			} else {
				visitor.setProperty(name, e.getValue());
			}
		}
	}
}
