package ValdeRo;

class Optimizer
{
    // Objective function that collects the samples
    SampledObjective solver;
    // Starting points, one per column
    private double[][] simplex;
    private final int dimension;
    private int evaluations;
    /* Current solution vector */
    private double[] current;
    // Velocity vector
    private double[] velocity;
    // Gradient (rate of change in the x vector)
    private double[] gradient;
    /**
     * Creates an optimizer for vectors of length rows that first
     * evaluates cols starting points
     */
    public Optimizer
    (
        int rows, int cols
    ) {
        current = new double[rows];
        dimension = cols;
        solver = new SampledObjective( cols
            );
    }
    /**
     * Returns x1 * x2 - y1 * y2, element by element
     */
    public static double[] combine(
        double x1, double[] x2, double y1, double[] y2
    )
    {
        double[] temp =
            new double[x2.length];

        for (int i = 0; i < x2.length; i++)
        {
            temp[i] =   x1 * x2[i]
                          - y1 * y2[i];
        }

        return (double[]) temp;
    }
    /**
     * Central-difference gradient of the function at x, blended
     * with the previous gradient dx
     */
    static private double[] numericGradient(
        ScalarFunction fxn, double x[], double h, double dx[], double dxDecay
    ) throws Exception
    {
        int dim = x.length;
        double[] dx2
            = new double[dim];
        /* used to evaluate component directions */
        for (int j = 0; j < dim; j++)
        {   /* Evaluate one step on either side of this component */
            double[] dxh = (double[]) x.clone();
                     dxh[j] += h;
            double[] dlXh = (double[]) x.clone();
                     dlXh[j] -= h;
            dx2[j] =
               (  fxn.evaluate(
                dxh) - fxn.evaluate(dlXh) ) / (2 * h);

            dx2[j] = dxDecay * dx[j] + (1 - dxDecay) * dx2[j];
        }

        return (double[]) dx2;
    }

  private void loadColumn(int iColumn)
  {
     for ( int i = 0; i < simplex.length; ++i )
        current[i] = simplex[i][iColumn];
  }

  public void setSimplex( double[][] simplexBuf ) throws Exception {
     simplex = new double[ simplexBuf.length ][];
     for ( int i = 0; i < simplex.length; ++i ) {
        int dwLen = simplexBuf[i].length;
        if ( dwLen < dimension )
           throw ErrorFactory.toException( new ErrorMessage( "Incorrect optimization parameters."));
        simplex[i] = new double[dwLen];
        for ( int j = 0; j < dwLen; ++j )
           simplex[i][j] = simplexBuf[i][j];
     }

     evaluations = 0;
     loadColumn( evaluations);
  }
  /**
   * Records the value at the current point and returns the next
   * point to evaluate
   */
  public double[] step(
      double alpha, double[] simplexNext

  ) throws Exception {
      if (simplexNext
          != null && simplexNext.length == current.length)
        current = simplexNext;

      if (solver.addSample(
          current, alpha) < dimension) {
          loadColumn (
            ++this.evaluations);
          return current;
      }
      /*
       * Allocate velocity and gradient on first use
       */
      if (velocity == null)
          velocity =
              new double[
                  current.length];
      if (gradient == null)
          gradient =
              new double[
                  current.length];
      /*
       * Use the numerical gradient to compute an error gradient
       */
      gradient
          = numericGradient (solver,
              current, 0.1,
              gradient, 0.1);
      /*
       * Momentum of 0.8 and step size of 0.5
       */
      velocity
          = combine( 0.8, velocity, 0.5, gradient);
      /*
       * Update the current vector
       */
      current =
               combine(
          1.0, current, -1.0, velocity);
      return current;
  }
}
