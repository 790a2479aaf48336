/*
 * Builds a shared list of date literal handlers once, on first use, and resolves function calls
 * named with an "L_" prefix to the matching handler. initialize reads the AllowDateLiterals
 * option, which defaults to "All", and builds the list only when the value equals "All" ignoring
 * case. An empty value or any other value leaves the list null, so findHandler returns null for
 * every call.
 */
package ValdeRo;

import java.util.ArrayList;

class LiteralRegistry {
    private static Object lock = new Object();

    protected static volatile ArrayList<DateLiteral> handlers;

    protected static void initialize(DriverProperties properties) {
        // This check runs without the lock, so once the list exists, later calls return at once.
        if (handlers != null)
            return;

        String value = ProviderSetup.providerOptions.getString(ConfigKey.AllowDateLiterals, "All");

        if (StringUtils.isNullOrEmpty(value)) {
            return;
        }

        synchronized (lock) {
            // The check repeats under the lock because another thread may have built the list
            // between the first check and acquiring the lock.
            if ((handlers == null) && StringUtils.equalsIgnoreCase("All", value)) {
                // The list is filled in a local variable and assigned to the volatile field only
                // when complete, so no reader sees a partly built list.
                ArrayList<DateLiteral> handlers = new ArrayList<DateLiteral>();

                handlers.add(new DateLiteral1(properties));
                handlers.add(new DateLiteral2(properties));
                handlers.add(new DateLiteral3(properties));
                handlers.add(new DateLiteral4(properties));
                handlers.add(new DateLiteral5(properties));
                handlers.add(new DateLiteral6(properties));
                handlers.add(new DateLiteral7(properties));
                handlers.add(new DateLiteral8(properties));
                handlers.add(new DateLiteral9(properties));
                handlers.add(new DateLiteral10(properties));
                handlers.add(new DateLiteral11(properties));
                handlers.add(new DateLiteral12(properties));
                handlers.add(new DateLiteral13(properties));
                handlers.add(new DateLiteral14(properties));
                handlers.add(new DateLiteral15(properties));
                handlers.add(new DateLiteral16(properties));
                handlers.add(new DateLiteral17(properties));
                handlers.add(new DateLiteral18(properties));
                handlers.add(new DateLiteral19(properties));
                handlers.add(new DateLiteral20(properties));
                handlers.add(new DateLiteral21(properties));
                handlers.add(new DateLiteral22(properties));
                handlers.add(new DateLiteral23(properties));
                handlers.add(new DateLiteral24(properties));
                handlers.add(new DateLiteral25(properties));
                handlers.add(new DateLiteral26(properties));
                handlers.add(new DateLiteral27(properties));
                LiteralRegistry.handlers = handlers;
            }
        }
    }

    protected static DateLiteral findHandler(FunctionCall function, DriverProperties properties) throws Exception {
        if ((function == null) || (function.getName() == null))
            return null;

        String functionName = function.getName();

        if (!StringUtils.startsWithIgnoreCase(functionName, "L_")) {
            return null;
        }

        // Drops the two-character prefix: "L_X" becomes "X", which is then matched against handler
        // names.
        functionName = functionName.substring(2, functionName.length());

        initialize(properties);

        if (handlers == null)
            return null;

        // The first handler whose name matches, ignoring case, is returned; later ones with the
        // same name are never reached.
        for (int i = 0; i < handlers.size(); i++) {
            DateLiteral handler = handlers.get(i);

            if (StringUtils.equalsIgnoreCase(functionName, handler.getName())) {
                java.util.List list = function.getArguments();

                if (list.size() > 0) {
                    Expression expr = ((ExpressionNode) list.get(0)).getExpression();

                    // A supplied argument must be the only one, must be a literal, and must have
                    // getValue(0) greater than zero; otherwise a syntax error is thrown.
                    if ((list.size() != 1) || (expr.getLiteral() == null) || (expr.getValue(0) <= 0)) {
                        throw SyntaxErrors.create("Invalid parameter in literal '{0}'");
                    }

                    handler.setArgument(expr.getValue(1));
                }

                // The returned object is the shared registry instance; with no arguments it is
                // returned without calling setArgument.
                return handler;
            }
        }

        return null;
    }
}
