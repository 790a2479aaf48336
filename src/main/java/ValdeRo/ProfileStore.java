package ValdeRo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Reads and writes profiles through the "rsbProfile" resource of a session.
 */
class ProfileStore extends UnsupportedItemAttributes implements ResultListener {
	/** item name of the store */
	public static String profilePrefix = "_profile";
	/** profile filter (for listProperties) */
	public String profileFilter = "*";
	/** communication session */
	private Visitor session = null;
	private ResultSetSource profileTree = null;
	/** profiles of the last reply */
	private Hashtable profiles = new Hashtable();

	/**
	 * Creates a new instance
	 */
	public ProfileStore ( Visitor session) {
		// initialize
		this.session = session;
		this.itemName = profilePrefix;
	}
	@Override
	public PropertyBag subset ( String resourcePath, boolean ensureDirExists) {
		ProfileStore result = new ProfileStore( session);
		result.profileFilter = resourcePath;
		return result;
	}
	@Override
	public String getProperty ( String propertyPath, boolean synchronous) throws SqlException {
		// create demand
		PropertyBag demand = session.createBag();
		demand.setProperty("action", "get");

		// offer and correlation
		PropertyBag offer = session.createBag();
		PropertyBag correlation = session.createBag();

		// get profile
		session.request(
			"rsbProfile",
			demand,
			this,
			offer,
			correlation
		);

		// return property
		return (String)profiles.get(propertyPath);
	}
	/**
	 * A null value deletes the property.
	 */
	@Override
	public void setProperty ( String propertyPath, String value) throws SqlException {
		// create demand
		PropertyBag demand = session.createBag();
		if (value == null) {
			demand.setProperty("action", "delete");
			demand.setProperty("profile:" + propertyPath, "");
		} else {
			demand.setProperty("action", "update");
			demand.setProperty("profile:" + propertyPath, value);
		}

		// offer and correlation
		PropertyBag offer = session.createBag();
		PropertyBag correlation = session.createBag();

		// update profile
		session.request(
			"rsbProfile",
			demand,
			this,
			offer,
			correlation
		);
	}
	@Override
	public Vector listProperties ( String propertyPathRegExp, boolean synchronous) {
		// profiles
		Vector profileList = new Vector();
		// filter pattern
		if (propertyPathRegExp == null) propertyPathRegExp = "*";
		if (!profileFilter.equals("*")) propertyPathRegExp = profileFilter;

		try {
			// create demand
			PropertyBag demand = session.createBag();
			demand.setProperty("action", "get");

			// offer and correlation
			PropertyBag offer = session.createBag();
			PropertyBag correlation = session.createBag();

			// get profile
			session.request(
				"rsbProfile",
				demand,
				this,
				offer,
				correlation
			);
		} catch (Exception e) {
		}

		// iterate over profiles and apply key filter
		Enumeration e = profiles.keys();
		while (e.hasMoreElements()) {
			String str = (String)e.nextElement();
			if (	(WildcardMatcher.matches(str, propertyPathRegExp)) &&
					(WildcardMatcher.matches(str, profileFilter))
			) {
				profileList.add(str);
			}
		}
		return profileList;
	}

	@Override
	public void loadProfiles ( Visitor session, PropertyBag offer) throws SqlException {
		// get profile names
		Vector v = offer.findKeys("profile:*");
		// cleanup
		profiles.clear();
		// create profile hash
		for (int i=0; i<v.size(); i++) {
			String str = (String)v.elementAt(i);
			String val = offer.getValue(str);
			String name = str.substring("profile:".length());
			profiles.put(name, val);
		}
	}
}
