package ValdeRo;

import java.util.ArrayList;

/**
 * Simple string collector for batches.
 */
public class StringCollector implements Clearable
{

	private ArrayList<String> values = new ArrayList<String>();

	/**
	 * Gets collected values and clears collector.
	 *
	 * @return collected values allocated in new array
	 */
	public String[] drainValues()
	{
		String[] extracted = values.toArray(new String[values.size()]);
		values.clear();
		return extracted;
	}

	/**
	 * Removes collected values.
	 */
	@Override
	public void clear() throws Exception
	{
		values.clear();
	}

}
