/*
 * Holds the rewriters applied to function calls in three static lists filled once when the class
 * loads. functions receives nine rewriters in a fixed order. functionsBackup and functionsSnapshot
 * are separate lists that start with the same instances. Reordering or clearing one list leaves
 * the others as they were, but the rewriter objects themselves are shared.
 */
package ValdeRo;

import java.util.ArrayList;

public final class FunctionRegistry {
     
	public static final ArrayList<Rewriter> functions = new ArrayList<Rewriter>();
	public static final ArrayList<Rewriter> functionsBackup = new ArrayList<Rewriter>();
	public static final ArrayList<Rewriter> functionsSnapshot = new ArrayList<Rewriter>();
	

	static {
		functions.add(new CoreFunctionRewriter());
		functions.add(new ScalarFunctionRewriter());
		functions.add(new AggregateFunctionRewriter());
		functions.add(new DateFunctionRewriter());
		functions.add(new StringFunctionRewriter());
		functions.add(new MathFunctionRewriter());
		functions.add(new ConversionFunctionRewriter());
		functions.add(new ConditionalFunctionRewriter());
		functions.add(new SystemFunctionRewriter());

		functionsBackup.addAll(functions);
		functionsSnapshot.addAll(functions);
	}
}
