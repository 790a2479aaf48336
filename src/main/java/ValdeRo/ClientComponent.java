package ValdeRo;

/**
 * The engine of a client component ({@link ClientCallbacks}), whose setters kept one-letter
 * names: each sets one setting of a {@link ProtocolEngine}, and {@link #aU} is its
 * configuration call.
 */
class ClientComponent extends ProtocolEngine {

	/** True while the component sets its defaults. */
	public boolean bW;

	public ClientComponent(Object events, Object owner) {
		super(events, owner);
	}

	@Override
	protected boolean settingUp() {
		return bW || super.settingUp();
	}

	/** Sets or reads a setting: see {@link #config}. */
	public String aU(String setting) {
		return config(setting);
	}

	public void e(boolean value) { setActive(value); }

	public void a(String value) { setHost(value); }

	public void b(String value) { setUser(value); }

	public void c(String value) { setPassword(value); }

	public void d(String value) { setDomain(value); }

	public void e(String value) { setWorkstation(value); }

	public void f(String value) { setProxyHost(value); }

	public void g(String value) { setProxyUser(value); }

	public void h(String value) { setLocalHost(value); }

	public void i(String value) { setPath(value); }

	public void j(String value) { setCommand(value); }

	public void a(int value) { setPort(value); }

	public void b(int value) { setProxyPort(value); }

	public void c(int value) { setTimeout(value); }

	public void a(byte[] value) { setSessionKey(value); }
}
