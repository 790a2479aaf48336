package ValdeRo;

import java.util.Vector;

/**
 * The engine of a client component ({@link ForwardingLogger}, {@link MqttListenerWrapper}): its
 * settings, as a {@link ProtocolEngine} holds them, and the commands it is given to run.
 */
class ProtocolClient extends ProtocolEngine {

	private final Vector<Command> commands = new Vector<Command>();

	public ProtocolClient(Object events, Object owner) {
		super(events, owner);
	}

	/**
	 * Takes a command to run on the server the client is connected to.
	 */
	public void execute(Command command) {
		commands.add(command);
		set("LastCommand", command.toString());
	}
}
