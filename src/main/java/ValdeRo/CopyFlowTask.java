/*
 * Query executor for copy-from-stream commands; createHandler yields a CopyFromFlowWriter only
 * when no handler exists yet, and null otherwise.
 */
package ValdeRo;

class CopyFlowTask extends AbstractQueryExecutor<CopyFromStreamResult> {

	public CopyFlowTask(CopyFromStreamResult command) {
		super(command);
	}

	@Override
	protected BufferedNodeWriter<CopyFromStreamResult> createHandler(
			BufferedNodeWriter<CopyFromStreamResult> current)
			throws Exception {
		return current == null ? new CopyFromFlowWriter() : null;
	}

	@Override
	public String toString() {
		return "Copy from flow";
	}
}
