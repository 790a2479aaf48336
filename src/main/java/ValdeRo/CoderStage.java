package ValdeRo;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A coder of a 7z folder that reads its inputs and writes its outputs: {@link #start()} does the
 * work ({@link #execute()} runs it). The coder's properties (or key) come through
 * {@link #setProps(byte[])}.
 */
abstract class CoderStage extends CoderBase {

	/** The inputs, by index. */
	protected final List<StreamProcessor.ProcessorInput> inputs = new ArrayList<StreamProcessor.ProcessorInput>();
	/** The outputs, by index. */
	protected final List<StreamProcessor.ProcessorOutput> outputs = new ArrayList<StreamProcessor.ProcessorOutput>();
	/** The properties set, or an empty array. */
	protected byte[] props = ByteConstants.EMPTY_BYTES;

	protected CoderStage(LzmaSettings settings) {
		super(settings);
	}

	protected CoderStage(long coderId) {
		super(coderId);
	}

	/** The coder's method id and stream counts. */
	public LzmaSettings getCoderInfo() {
		return getSettings();
	}

	/** Sets an input of the coder. */
	public void setInput(int index, StreamProcessor.ProcessorInput input) {
		while (inputs.size() <= index)
			inputs.add(null);
		inputs.set(index, input);
	}

	/** Sets an output of the coder. */
	public void setOutput(int index, StreamProcessor.ProcessorOutput output) {
		while (outputs.size() <= index)
			outputs.add(null);
		outputs.set(index, output);
	}

	/**
	 * Returns an input of the coder.
	 *
	 * @throws AsnException when the coder has no such input
	 */
	public StreamProcessor.ProcessorInput getInput(int index) throws AsnException {
		StreamProcessor.ProcessorInput input = index < inputs.size() ? inputs.get(index) : null;
		if (input == null)
			throw new AsnException("The stream processor has no input " + index + ".");
		return input;
	}

	/**
	 * Returns an output of the coder.
	 *
	 * @throws AsnException when the coder has no such output
	 */
	public StreamProcessor.ProcessorOutput getOutput(int index) throws AsnException {
		StreamProcessor.ProcessorOutput output = index < outputs.size() ? outputs.get(index) : null;
		if (output == null)
			throw new AsnException("The stream processor has no output " + index + ".");
		return output;
	}

	@Override
	public void setProps(byte[] props) {
		this.props = props == null ? ByteConstants.EMPTY_BYTES : props;
	}

	/** Sets the coder's properties or key (see {@link #setProps(byte[])}). */
	public void setFilterKey(byte[] key) {
		setProps(key);
	}

	/** Does the coder's work. */
	public abstract void start() throws AsnException;

	@Override
	public void execute() throws AsnException {
		start();
	}

	/** Reads input {@code index} to its end. */
	protected byte[] readAll(int index) throws AsnException {
		StreamProcessor.ProcessorInput in = getInput(index);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf, 0, buf.length)) > 0)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	/** Writes {@code data} to output 0. */
	protected void writeAll(byte[] data) throws AsnException {
		getOutput(0).write(data, 0, data.length);
	}
}
