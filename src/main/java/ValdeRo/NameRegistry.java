package ValdeRo;

import java.util.Vector;

/**
 * This is a registry of name mappings.
 */
public class NameRegistry {

	private Vector<CommandOption> entries = new Vector<CommandOption>();
	/**
	 * Constructor
	 */
	public NameRegistry () {
	}
	/**
	 * @param entry
	 * @return the registry
	 */
	public NameRegistry addEntry ( CommandOption entry) {
		entries.add(entry);
		return this;
	}
	/**
	 * @return the entries
	 */
	public Vector<CommandOption> getEntries () {
		return entries;
	}
	/**
	 * @param name
	 * @return if name is registered
	 */
	public boolean containsName( String name) {
		boolean res = false;
		name = Names.normalize( name);
		for ( CommandOption mapping : this.entries ) {
			res = ( name.equals(mapping.getName())) ||
			      (name.equals(mapping.getAlias()));
			if ( res) break;
		}
		return res;
	}
	/**
	 * @param name
	 * @return the mapping for a name or <b>null</b>
	 */
	public CommandOption findByName( String name) {
		CommandOption res = null;
		name = Names.normalize( name);
		for ( CommandOption mapping : this.entries ) {
			if ( (name.equals(mapping.getName())) ||
			      (name.equals(mapping.getAlias())) ) {
				res = mapping;
				break;
			}
		}
		return res;
	}
}
