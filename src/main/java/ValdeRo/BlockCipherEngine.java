package ValdeRo;

/**
 * An encrypting block cipher mode whose subclass keeps its key schedule and the state of its
 * initialisation as flags.
 */
abstract class BlockCipherEngine extends AbstractBlockCipherMode
{
	/** Whether the key schedule was computed. */
	protected boolean keyInitialized;
	/** Whether the cipher is ready to run. */
	protected boolean stateInitialized;

	protected BlockCipherEngine(byte[] iv, int inputBlockSize, int outputBlockSize, int mode, int padding,
			int feedbackSize)
	{
		super(iv, inputBlockSize, outputBlockSize, mode, padding, feedbackSize);
	}
}
