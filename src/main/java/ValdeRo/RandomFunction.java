package ValdeRo;

import java.util.Random;

public class RandomFunction extends SqlFunction {
	public RandomFunction() {
		super("RAND", 8, 0, 1);
	}

	@Override
	public Object execute(RowSource2 rowSource, Object[] parameters) throws Exception {
		checkParameters(parameters);

		if (parameters.length == 0) {
			return randomNow();
		} else {
			return randomFromSeed(ValueConverter.toInt(parameters[0], 0));
		}
	}

	@Override
	public boolean isDeterministic() {
		return false;
	}

	/**
	 * returns a random (or pseudo random) value - only different if a new
	 * instance of Random is create (i.e new time base seed) which execute() does
	 * with each call.
	 *
	 */
	private double randomNow() {
		return randomFromSeed(System.currentTimeMillis());
	}

	private double randomFromSeed(long seed) {
		return new Random(seed).nextDouble();
	}

}
