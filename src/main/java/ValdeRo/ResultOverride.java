package ValdeRo;

/**
 * A reader that gives the rows of another one and keeps each in a {@link ResultBinding}, for the
 * other aliases of the table to read; the binding is complete when the reader has read the last.
 */
public class ResultOverride extends ResultDecorator
{
	private final ResultBinding binding;

	ResultOverride(Connection2 delegate, ResultBinding binding)
	{
		super(delegate);
		this.binding = binding;
	}

	@Override
	public boolean next() throws Exception
	{
		if (!inner.next())
		{
			binding.finish();
			return false;
		}
		Object[] row = new Object[inner.getColumnCount()];
		for (int i = 0; i < row.length; i++)
			row[i] = inner.getValue(i);
		binding.add(row);
		return true;
	}
}
