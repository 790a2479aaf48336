package ValdeRo;

class BulkFlow
  extends AbstractQueryExecutor<BulkInsertPlan> {
  public BulkFlow(BulkInsertPlan plan) {
    super(plan);
  }

  // Only the first call creates a task; later calls get none.
  @Override
  protected BufferedNodeWriter<BulkInsertPlan> createHandler(BufferedNodeWriter<BulkInsertPlan> previous)
    throws Exception {
    if (previous != null) {
      return null;
    }
    return new BulkQueryTask();
  }

  @Override
  public String toString() {
    return "Bulk flow";
  }
}
