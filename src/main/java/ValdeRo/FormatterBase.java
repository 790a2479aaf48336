package ValdeRo;

/**
 * Base of the value formatters (IIF, STYLE, the relative timestamp, ...): a subclass implements
 * {@link ValueFormatter#format(String, String[])} or {@link ValueFormatter#evaluate(String, String[])}.
 */
public abstract class FormatterBase implements ValueFormatter {
}
