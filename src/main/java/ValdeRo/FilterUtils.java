package ValdeRo;

import java.util.Vector;

/**
 * Applies the filter of a SHOW statement (LIKE 'pattern' on the listed name, or WHERE column =
 * 'value') to what it lists.
 */
final class FilterUtils
{
    private FilterUtils()
    {
    }

    /**
     * Adds to {@code result} the names the filter accepts, in order.
     */
    public static void filter(String[] names, AbstractStatement where, Vector result) throws SqlException
    {
        for (String name : names)
        {
            if (test(where, null, name))
            {
                result.add(name);
            }
        }
    }

    /**
     * Tells whether the filter accepts a row; LIKE tests the listed name, the value of
     * {@code column}.
     */
    public static boolean accepts(AbstractStatement where, ResultRow row, String column) throws SqlException
    {
        return test(where, row, row.getValue(column));
    }

    /**
     * Tells whether a name matches a LIKE pattern (% and _, regardless of case).
     */
    public static boolean matchesPattern(String pattern, String name)
    {
        return StringUtils.matches(pattern, name);
    }

    private static boolean test(Expression where, ResultRow row, String name) throws SqlException
    {
        if (where == null)
        {
            return true;
        }
        if (where instanceof BinaryPredicate)
        {
            BinaryPredicate p = (BinaryPredicate) where;
            boolean left = test(p.getLeft(), row, name);
            return p.getOperator() == LogicalOperator.And ? left && test(p.getRight(), row, name)
                    : left || test(p.getRight(), row, name);
        }
        if (where instanceof BetweenPredicate)
        {
            BetweenPredicate p = (BetweenPredicate) where;
            String value = p.getRight().toText(null);
            if (p.getOperator() == ComparisonOperator.LIKE)
            {
                return matchesPattern(value, name);
            }
            String column = p.getColumnName();
            String actual = row != null && column != null && row.getValue(column) != null ? row.getValue(column) : name;
            if (p.getOperator() == ComparisonOperator.EQUAL)
            {
                return actual != null && actual.equalsIgnoreCase(value);
            }
            if (p.getOperator() == ComparisonOperator.NOT_EQUAL)
            {
                return actual == null || !actual.equalsIgnoreCase(value);
            }
        }
        throw new SqlException("42000", Messages.format("The condition {0} cannot filter a SHOW statement; use LIKE or column = 'value'.",
                new Object[] {where.toString()}));
    }
}
