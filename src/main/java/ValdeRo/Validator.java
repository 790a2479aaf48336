package ValdeRo;

/**
 * A check of the value of a connection property, run by {@link PropertyValidator}.
 */
public interface Validator
{
	/**
	 * Checks the value of a property.
	 *
	 * @param property the property, as its table describes it
	 * @param value the value given for it
	 * @param converter the converter of the connection
	 * @return the outcome
	 */
	ValidationResult validate(PropertyInfo property, Object value, TypeConverter converter);

	/**
	 * Checks that the value has the type of the property: an "int" property takes an integer,
	 * a "boolean" one true/false (yes/no, on/off, 1/0); an empty value stands for the default.
	 * A failure is fatal.
	 */
	Validator TYPE = new Validator()
	{
		@Override
		public ValidationResult validate(PropertyInfo property, Object value, TypeConverter converter)
		{
			String text = value == null ? null : value.toString();
			try
			{
				if (property.isInt())
				{
					StringUtils.parseInt(text, 0);
				}
				else if (property.isBoolean())
				{
					StringUtils.parseBoolean(text, false);
				}
				return ValidationResult.VALID;
			}
			catch (SqlException ex)
			{
				return ValidationResult.invalid(ex.getMessage(), true);
			}
		}
	};

	/**
	 * Creates the check that the value is one of a list, ignoring case; an empty value stands
	 * for the default.
	 *
	 * @param allowed the allowed values
	 * @return the check
	 */
	static Validator oneOf(final String[] allowed)
	{
		return new Validator()
		{
			@Override
			public ValidationResult validate(PropertyInfo property, Object value, TypeConverter converter)
			{
				String text = value == null ? "" : value.toString().trim();
				if (text.length() == 0)
				{
					return ValidationResult.VALID;
				}
				StringBuilder list = new StringBuilder();
				for (String item : allowed)
				{
					if (item.equalsIgnoreCase(text))
					{
						return ValidationResult.VALID;
					}
					list.append(list.length() > 0 ? ", " : "").append(item);
				}
				return ValidationResult.invalid("The value [" + text + "] is not one of the allowed values: " + list + ".", false);
			}
		};
	}
}
