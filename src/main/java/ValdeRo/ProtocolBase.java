package ValdeRo;

import java.util.EventListener;

/**
 * The base of the listeners that a protocol session calls back with what the server sends
 * (notifications, notices, parameter status, data). It declares no method of its own: each
 * listener interface adds the callbacks of its protocol.
 */
public interface ProtocolBase extends EventListener
{
}
