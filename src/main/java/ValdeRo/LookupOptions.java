package ValdeRo;

/**
 * How a metadata connection looks up the names of its metadata tables: the naming mode of the
 * settings and whether identifiers are given in upper case (UpperCaseIdentifiers).
 */
public class LookupOptions
{
	public NameMode nameMode = NameMode.None;
	public boolean upperCase;
}
