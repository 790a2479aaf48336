package ValdeRo;

/**
 * The engine of an SSH listener component ({@link SshListenerAdapter}): its settings (strict host
 * key mode, agent and X11 forwarding) kept by name, as {@link ProtocolEngine} keeps them.
 */
class SshListenerSession extends ProtocolEngine {

	public SshListenerSession(Object events, Object owner) {
		super(events, owner);
	}

	public void setStrictMode(boolean strict) { set("StrictMode", strict); }

	public void setAgentForwarding(boolean forward) { set("AgentForwarding", forward); }

	public void setX11Forwarding(boolean forward) { set("X11Forwarding", forward); }

	/** Sets ("Name=Value") or reads ("Name") a setting: see {@link #config}. */
	public String resolveValue(String setting) {
		return config(setting);
	}
}
