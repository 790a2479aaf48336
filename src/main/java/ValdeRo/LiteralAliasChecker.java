package ValdeRo;

/**
 * Tells whether an unnamed item of a select list names itself: a system variable written
 * {@code @@name} is the column {@code name}.
 */
public class LiteralAliasChecker {

	/**
	 * Tells whether the item is a literal {@code @@name}, whose column is named by the text
	 * after the two at signs.
	 *
	 * @param item the item
	 */
	public boolean isLiteralAlias(ProjectionItem item) {
		if (item == null || !(item.getExpression() instanceof TypedLiteral)) {
			return false;
		}
		String text = ((TypedLiteral) item.getExpression()).getText();
		return text != null && text.length() > 2 && text.startsWith("@@");
	}
}
