package ValdeRo;

/**
 * The engine of a file transfer component ({@link ForwardingSink}): its settings (local and remote
 * file, transfer mode, start byte, retries) and the commands it is given to run.
 */
class TransferClient extends ProtocolClient {

	public TransferClient(Object events, Object owner) {
		super(events, owner);
	}
}
