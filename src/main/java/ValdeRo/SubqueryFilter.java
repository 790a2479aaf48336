package ValdeRo;

/**
 * What an execution that must run a join's sub-query filter first gives ExecModel: the
 * predicate whose sub-query to run and the converter that writes the values it reads as text.
 */
public class SubqueryFilter
{
	private final ExistsPredicate predicate;
	private final TypeConverter converter;

	public SubqueryFilter(ExistsPredicate predicate, TypeConverter converter)
	{
		this.predicate = predicate;
		this.converter = converter;
	}

	public ExistsPredicate getPredicate()
	{
		return predicate;
	}

	public TypeConverter getConverter()
	{
		return converter;
	}
}
