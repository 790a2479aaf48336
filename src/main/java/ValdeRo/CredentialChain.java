package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * The credentials of a role chain, one per role in order: each role is assumed with the
 * credentials of the one before it.
 */
public class CredentialChain
{
	private final List<RoleCredentials> entries = new ArrayList<RoleCredentials>();

	public void add(RoleCredentials credentials)
	{
		entries.add(credentials);
	}

	public RoleCredentials get(int index)
	{
		return entries.get(index);
	}

	public int size()
	{
		return entries.size();
	}

	/** The credentials of the last role, or null for an empty chain. */
	public RoleCredentials last()
	{
		return entries.isEmpty() ? null : entries.get(entries.size() - 1);
	}

	/**
	 * How many leading entries are still good for the same leading roles.
	 */
	public int countMatching(String[] roles)
	{
		int n = 0;
		while (n < entries.size() && n < roles.length && entries.get(n).isValidFor(roles[n]))
			n++;
		return n;
	}
}
