package ValdeRo;

/**
 * A cache database made before its settings are known: they are given with withSettings.
 */
public class BaseDatabaseImpl extends BaseDatabase {

	/** Creates the cache database; withSettings gives it its settings. */
	public BaseDatabaseImpl() {
		super(null);
	}

	/** Gives the cache database the settings of the driver's connection, and returns it. */
	public BaseDatabaseImpl withSettings(DatabaseConnection settings) {
		this.settings = settings;
		return this;
	}
}
