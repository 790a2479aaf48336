package ValdeRo;

import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * The engine behind the protocol components (ForwardingHandler, ProtocolBridge,
 * ProtocolForwarder, ProtocolHandler, TlsProtocolWrapper): it holds the settings that a
 * component gives it (host, ports, user, password, timeout, proxy, TLS) by name, and answers
 * the component's configuration call: "Name=Value" sets a setting, "Name" reads it back.
 * Setting names are case-insensitive.
 */
public class ProtocolEngine {

    /** True while the component sets its defaults (the three components name it differently). */
    public boolean active;

    /** True while the component sets its defaults. */
    public boolean initializing;

    /** True while the component sets its defaults. */
    public boolean configuring;

    /** The component that receives the events of the engine. */
    private final Object events;

    /** The object the component works for (the component itself when none is given). */
    private final Object owner;

    private final Map<String, String> settings = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

    /** The items the component has given the engine to send, in order. */
    private final Vector<RequestOption> outgoing = new Vector<RequestOption>();

    /**
     * Creates the engine of a component.
     *
     * @param events the component, which receives the events
     * @param owner the object the component works for
     */
    public ProtocolEngine(Object events, Object owner) {
        this.events = events;
        this.owner = owner;
    }

    /**
     * Sets or reads a setting: "Name=Value" sets it and returns "", "Name" returns its value
     * ("" when it is not set).
     *
     * @param setting the setting to set or read
     * @return the value read, or ""
     */
    public String config(String setting) {
        if (setting == null) {
            return "";
        }
        int eq = setting.indexOf('=');
        if (eq < 0) {
            String value = settings.get(setting.trim());
            return value == null ? "" : value;
        }
        String name = setting.substring(0, eq).trim();
        if (name.length() > 0) {
            settings.put(name, setting.substring(eq + 1));
        }
        return "";
    }

    /**
     * Takes an item (a command, a request) to send; the last one is kept as the setting
     * "LastRequest".
     */
    public void send(RequestOption request) {
        outgoing.add(request);
        put("LastRequest", request.toString());
    }

    /** The configuration call of ForwardingHandler: see {@link #config}. */
    public String query(String setting) {
        return config(setting);
    }

    /** The configuration call of ProtocolBridge: see {@link #config}. */
    public String encode(String setting) {
        return config(setting);
    }

    /** The configuration call of ProtocolForwarder: see {@link #config}. */
    public String decode(String setting) {
        return config(setting);
    }

    /** The configuration call of TlsProtocolWrapper: see {@link #config}. */
    public String process(String setting) {
        return config(setting);
    }

    protected boolean settingUp() {
        return active || initializing || configuring;
    }

    private void put(String name, String value) {
        settings.put(name, value == null ? "" : value);
    }

    private void put(String name, boolean value) {
        settings.put(name, value ? "True" : "False");
    }

    /**
     * Sets a number; outside the setup of the component a value out of [min, max] is refused.
     */
    private void put(String name, int value, int min, int max) {
        if (!settingUp() && (value < min || value > max)) {
            throw new AsnException("Invalid value for " + name + ": " + value + " (allowed: " + min + " to " + max + ").");
        }
        settings.put(name, String.valueOf(value));
    }

    private void putPort(String name, int value) {
        put(name, value, 0, 65535);
    }

    private void putCount(String name, int value) {
        put(name, value, 0, Integer.MAX_VALUE);
    }

    public void setActive(boolean value) { put("Active", value); }

    public void setSecure(boolean value) { put("Secure", value); }

    public void setEncrypted(boolean value) { put("Encrypted", value); }

    public void setCompressed(boolean value) { put("Compressed", value); }

    public void setHost(String value) { put("Host", value); }

    public void setServer(String value) { put("Server", value); }

    public void setRemoteHost(String value) { put("RemoteHost", value); }

    public void setLocalHost(String value) { put("LocalHost", value); }

    public void setProxyHost(String value) { put("ProxyHost", value); }

    public void setPort(int value) { putPort("Port", value); }

    public void setRemotePort(int value) { putPort("RemotePort", value); }

    public void setLocalPort(int value) { putPort("LocalPort", value); }

    public void setFirewallPort(int value) { putPort("FirewallPort", value); }

    public void setProxyPort(int value) { putPort("ProxyPort", value); }

    public void setUser(String value) { put("User", value); }

    public void setProxyUser(String value) { put("ProxyUser", value); }

    public void setPassword(String value) { put("Password", value); }

    public void setAccount(String value) { put("Account", value); }

    public void setDatabase(String value) { put("Database", value); }

    public void setName(String value) { put("Name", value); }

    public void setCommand(String value) { put("Command", value); }

    public void setAccessMode(String value) { put("AccessMode", value); }

    public void setDocumentRoot(String value) { put("DocumentRoot", value); }

    public void setProtocol(String value) { put("Protocol", value); }

    public void setProtocol(int value) { putCount("Protocol", value); }

    public void setMode(int value) { putCount("Mode", value); }

    public void setTransferMode(int value) { putCount("TransferMode", value); }

    public void setFlags(int value) { putCount("Flags", value); }

    /** Sets the timeout in seconds (0: none). */
    public void setTimeout(int value) { putCount("Timeout", value); }

    /** Sets the TLS session key; it is kept as hexadecimal text. */
    public void setSessionKey(byte[] value) {
        StringBuilder sb = new StringBuilder();
        if (value != null) {
            for (byte b : value) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
        }
        put("SessionKey", sb.toString());
    }

    /** Sets the firewall type (0: none). */
    public void setFirewallType(int value) { putCount("FirewallType", value); }

    public void setKeepAlive(boolean value) { put("KeepAlive", value); }

    public void setLinger(boolean value) { put("Linger", value); }

    public void setEnabled(boolean value) { put("Enabled", value); }

    public void setOverwrite(boolean value) { put("Overwrite", value); }

    public void setPreemptive(boolean value) { put("Preemptive", value); }

    public void setHashAlgorithm(String value) { put("HashAlgorithm", value); }

    public void setLocalFile(String value) { put("LocalFile", value); }

    public void setRemotePath(String value) { put("RemotePath", value); }

    public void setPath(String value) { put("Path", value); }

    public void setDomain(String value) { put("Domain", value); }

    public void setWorkstation(String value) { put("Workstation", value); }

    public void setRetryCount(int value) { putCount("RetryCount", value); }

    public void setStartByte(int value) { putCount("StartByte", value); }

    public void setLevel(int value) { putCount("Level", value); }

    public void setType(int value) { putCount("Type", value); }

    /** Returns a setting by name ("" when it is not set); see {@link #config}. */
    public String getValue(String name) {
        return config(name);
    }

    /** Returns a setting by name ("" when it is not set); see {@link #config}. */
    public String getSetting(String name) {
        return config(name);
    }

    /** Sets a setting by name (for the settings of the engines built on this one). */
    protected void set(String name, String value) {
        put(name, value);
    }

    /** Sets a yes/no setting by name. */
    protected void set(String name, boolean value) {
        put(name, value);
    }

    /** Sets a count by name; outside the setup a negative count is refused. */
    protected void set(String name, int value) {
        putCount(name, value);
    }
}
