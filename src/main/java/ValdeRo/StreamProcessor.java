package ValdeRo;

/**
 * A processor of streams: it reads its inputs and writes what it makes of them to its outputs
 * (the coder of an archive entry; {@link StreamCopier} copies as is). The provider registers one
 * as its streaming processor ({@link ExtensionRegistry.Key#StreamingProcessor}); by default it copies
 * each input to the output of the same index.
 */
public class StreamProcessor extends CoderStage implements StreamingProcessor
{
	/** The input of a processor: gives its bytes until the end (read returns 0 or less). */
	public interface ProcessorInput
	{
		int read(byte[] buffer, int offset, int length) throws AsnException;
	}

	/** The output of a processor: takes the bytes it makes. */
	public interface ProcessorOutput extends OutputSink
	{
	}

	/** The id of the coder (0 for the copy coder). */
	protected final long coderId;


	/** Creates a processor that copies its inputs to its outputs. */
	public StreamProcessor()
	{
		this(0L);
	}

	/**
	 * Creates a processor.
	 *
	 * @param coderId the id of the coder it stands for (0 for the copy coder)
	 */
	public StreamProcessor(long coderId)
	{
		super(coderId);
		this.coderId = coderId;
	}

	/**
	 * Processes the inputs: copies each input to the output of the same index, to the end.
	 *
	 * @throws AsnException when a stream fails
	 */
	public void copy() throws AsnException
	{
		byte[] buffer = new byte[4096];
		for (int i = 0; i < inputs.size(); i++)
		{
			ProcessorInput input = getInput(i);
			ProcessorOutput output = getOutput(i);
			int length;
			while ((length = input.read(buffer, 0, buffer.length)) > 0)
				output.write(buffer, 0, length);
		}
	}

	/** Runs the processor as a 7z coder: {@link #copy()}. */
	@Override
	public void start() throws AsnException
	{
		copy();
	}

	/** The processor of a connection: this one (it keeps no settings of its own). */
	@Override
	public StreamingProcessor forConfig(ConfigSource settings)
	{
		return this;
	}

	/** Streams the rows of an INSERT batch to the server as CSV (COPY FROM STDIN). */
	@Override
	public AbstractParamsStep createExecutor(Element statement)
	{
		return new TableParamsStep(statement);
	}
}
