package ValdeRo;

import java.net.InetAddress;
import java.net.Socket;
import java.util.Hashtable;

/**
 * Helpers of the network components: the peer of a socket and the keys of a connection table.
 */
final class NetUtils {

	private NetUtils() {
	}

	/**
	 * Walks the keys of a table.
	 */
	public static Cursor keysOf(Hashtable table) {
		return new IteratorAdapter(table.keySet().iterator());
	}

	/**
	 * The address of the peer of a socket, as text ("" when it is not connected).
	 */
	public static String remoteAddress(Socket socket) {
		InetAddress a = socket.getInetAddress();
		return a == null ? "" : a.getHostAddress();
	}

	/**
	 * The port of the peer of a socket.
	 */
	public static int remotePort(Socket socket) {
		return socket.getPort();
	}
}
