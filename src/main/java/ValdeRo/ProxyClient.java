package ValdeRo;

import java.nio.charset.StandardCharsets;

/**
 * The engine of the proxy client component {@link ProxyConnectionCallbacks}, whose setters kept
 * one-letter names (as {@link ClientComponent}'s): each sets one setting of a
 * {@link ProtocolEngine}, and {@link #aU} is its configuration call. Nothing names the settings;
 * each letter keeps the proxy setting its type and place in the component's defaults point to
 * (as {@link ClientComponent}'s do): e Active, a(int) FirewallType, b(byte[]) ProxyUser,
 * a(byte[]) Password, a(String) ProxyHost, c(byte[]) SessionKey, a(boolean) Preemptive; a user
 * and a password given as bytes are UTF-8 text.
 */
class ProxyClient extends ProtocolEngine {

	/** True while the component sets its defaults. */
	public boolean bW;

	public ProxyClient(Object events, Object owner) {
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

	public void a(int value) { setFirewallType(value); }

	public void b(byte[] value) { setProxyUser(new String(value, StandardCharsets.UTF_8)); }

	public void a(byte[] value) { setPassword(new String(value, StandardCharsets.UTF_8)); }

	public void a(String value) { setProxyHost(value); }

	public void c(byte[] value) { setSessionKey(value); }

	public void a(boolean value) { setPreemptive(value); }
}
