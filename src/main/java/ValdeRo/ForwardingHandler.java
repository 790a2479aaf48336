/*
 * Adapts the callbacks of a ProtocolEngine to an optional SocketEventListener. The engine is
 * created with this object as its event sink, and also as its auth settings when none are given,
 * and is then loaded with blank or zero defaults. Each log callback passes its arguments unchanged
 * to one fixed listener method, or drops them when there is no listener. sendRaw, sendCommand and
 * query pass straight to the engine and rethrow Asn1Exception as SqlConnectionException.
 */
package ValdeRo;

/**
 * Wraps a ProtocolEngine and forwards its events to an optional
 * SocketEventListener.
 */
public class ForwardingHandler
    implements SocketEngineEvents {

  private ProtocolEngine engine = null;

  private SocketEventListener listener = null;

  /**
   * With no listener, every engine event is dropped.
   */
  public ForwardingHandler() {
    this(null);

  }

  public ForwardingHandler(SocketEventListener listener) {
    this(listener, null);
  }

  public ForwardingHandler(SocketEventListener listener, Object authSettings) {
    this.listener = listener;
    try {
      // When no auth settings are given, this object serves as both the event sink and the
      // settings.
      engine = new ProtocolEngine(this, authSettings == null ? this : authSettings);
      // active is set only while the defaults below are applied.
      engine.active = true;
      engine.setSecure(false);
      engine.setRemoteHost("");
      engine.setLocalHost("");
      engine.setRemotePort(0);
      engine.setLocalPort(0);
      engine.setFirewallPort(0);
      engine.setUser("");
      engine.setPassword("");
      engine.setAccount("");
      engine.setTransferMode(0);
      engine.setCommand("");
      engine.setAccessMode("write");
      engine.setProxyHost("");
      engine.setProxyPort(0);
      engine.setTimeout(60);
      engine.setProxyUser("");
    }
    catch (Asn1Exception e) {
    }
    // This runs after the try block, so active is cleared even if a setter threw. A swallowed
    // Asn1Exception leaves the later defaults unapplied.
    engine.active = false;
  }

  public void sendRaw(String command) {
    try {
      engine.send(new ProtocolCommand(command));
    } catch (Asn1Exception e) {
      // Wraps the checked engine error so that callers need no throws clause.
      throw new SqlConnectionException(e);
    }
  }

  public void sendCommand(int command, String data, String prefix, String suffix) {
    try {
      engine.send(new ProtocolCommand(command, data, prefix, suffix));
    } catch (Asn1Exception e) {
      throw new SqlConnectionException(e);
    }
  }

  public String query(String extra) {
    try {
      return engine.query(extra);
    } catch (Asn1Exception e) {
      throw new SqlConnectionException(e);
    }
  }

  /**
   * The listener method called does not share the callback's name: logMessage goes to onConnected,
   * and each callback below has its own fixed target.
   */
  @Override
  public void logMessage(int i, String s) {
    if (listener != null) {
      listener.onConnected(i, s);
    }
  }

  @Override
  public void logEntry(String s, int i, String s1) {
    if (listener != null) {
      listener.onConnectionStatus(s, i, s1);
    }
  }

  @Override
  public void logDetails(String s, String s1, String s2, long l, String s3, String s4) {
    if (listener != null) {
      listener.onHandshakeInfo(s, s1, s2, l, s3, s4);
    }
  }

  @Override
  public void logCode(int i, String s) {
    if (listener != null) {
      listener.onDisconnected(i, s);
    }
  }

  @Override
  public void logLevel(int i) {
    if (listener != null) {
      listener.onProgress(i);
    }
  }

  @Override
  public void logWarning(int i, String s) {
    if (listener != null) {
      listener.onSocketError(i, s);
    }
  }

  @Override
  public void logPair(String s, String s1) {
    if (listener != null) {
      listener.onMessage(s, s1);
    }
  }

  @Override
  public void logTriple(int i, String s, String s1) {
    if (listener != null) {
      listener.onEvent(i, s, s1);
    }
  }

  @Override
  public void logFlags(String s, boolean[] b) {
    if (listener != null) {
      listener.onCertificateCheck(s, b);
    }
  }

  @Override
  public void logNamedPair(String s, String s1) {
    if (listener != null) {
      listener.onLog(s, s1);
    }
  }

  @Override
  public void logFields(String s, String s1, String s2, String s3, String s4, boolean b) {
    if (listener != null) {
      listener.onCertificateInfo(s, s1, s2, s3, s4, b);
    }
  }

  /**
   * The byte array and the flag array are passed on as the same references, so the listener sees
   * the engine's own arrays.
   */
  @Override
  public void logBlock(byte[] abyte0, String s, String s1, String s2, boolean[] b) {
    if (listener != null) {
      listener.onServerAuthentication(abyte0, s, s1, s2, b);
    }
  }

  @Override
  public void logText(String s) {
    if (listener != null) {
      listener.onError(s);
    }
  }

  @Override
  public void logCount(int i) {
    if (listener != null) {
      listener.onStatus(i);
    }
  }

  @Override
  public void logNamedEntry(String s, int i, String s1) {
    if (listener != null) {
      listener.onConnectionUpdate(s, i, s1);
    }
  }

  /**
   * Received data reaches the listener only through this callback: two ints, a long and the raw
   * bytes.
   */
  @Override
  public void logBinary(int i, long l, int i1, byte[] abyte0) {
    if (listener != null) {
      listener.onDataReceived(i, l, i1, abyte0);
    }
  }
}
