package ValdeRo;

class CopyFlowTask extends CommandStep<CopyCommand> {

	public CopyFlowTask(CopyCommand command) {
		super(command);
	}

	@Override
	protected BufferedNodeWriter<CopyCommand> createHandler(
			BufferedNodeWriter<CopyCommand> current)
			throws Exception {
		return current == null ? new CopyFromFlowWriter() : null;
	}

	@Override
	public String toString() {
		return "Copy from flow";
	}
}
