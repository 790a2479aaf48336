package ValdeRo;

/**
 * Supplies an EmptyWriter when no handler is given.
 */
class FallbackFactory extends AbstractQueryExecutor<QueryJob> {

  protected FallbackFactory(QueryJob job) {
    super(job);
  }

  @Override
  protected BufferedNodeWriter<QueryJob> createHandler(BufferedNodeWriter<QueryJob> handler)
    throws Exception {
    return handler == null ? new EmptyWriter() : null;
  }
}
