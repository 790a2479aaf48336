package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * An objective known only at the points where it was sampled: the {@link Optimizer} records the
 * value measured at each point it tried, and between those points the objective is the
 * average of the samples weighted by the inverse square of their distance (at a sampled point,
 * the value sampled there).
 */
class SampledObjective extends ScalarFunction {

	private final int startingPoints;
	private final List<double[]> points = new ArrayList<double[]>();
	private final List<Double> values = new ArrayList<Double>();

	/**
	 * Creates an objective with no sample yet.
	 *
	 * @param startingPoints the number of starting points the optimizer samples first
	 */
	public SampledObjective(int startingPoints) {
		super();
		this.startingPoints = startingPoints;
	}

	/**
	 * Records the value measured at a point.
	 *
	 * @param point the point
	 * @param value the value measured there
	 * @return the number of samples now recorded
	 */
	public int addSample(double[] point, double value) {
		points.add(point.clone());
		values.add(Double.valueOf(value));
		return points.size();
	}

	/**
	 * Evaluates the objective at a point from the samples.
	 *
	 * @throws Exception if no sample was recorded yet
	 */
	@Override
	public double evaluate(double[] point) throws Exception {
		if (points.isEmpty()) {
			throw ErrorFactory.toException(new ErrorMessage("The objective has no sample yet; "
					+ startingPoints + " starting points are needed."));
		}
		double weights = 0;
		double sum = 0;
		for (int i = 0; i < points.size(); i++) {
			double[] p = points.get(i);
			double d = 0;
			for (int j = 0; j < point.length && j < p.length; j++) {
				d += (point[j] - p[j]) * (point[j] - p[j]);
			}
			if (d == 0) {
				return values.get(i).doubleValue();
			}
			weights += 1 / d;
			sum += values.get(i).doubleValue() / d;
		}
		return sum / weights;
	}
}
