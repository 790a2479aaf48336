package ValdeRo;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * Base of the driver's components that report events to their owner (a
 * transfer's progress, the lines of a listing, the log). Each event has a
 * default that ignores it; a component overrides those it forwards.
 * Also gives the id of the machine the driver runs on.
 */
public interface DriverBase
{
    /** Asks the owner to refresh, after the given number of milliseconds. */
    default void onRefresh(int milliseconds) {
    }

    /** Tells that the next chunk of at most {@code limit} items comes from {@code uri}. */
    default void onNextChunk(int limit, String uri) {
    }

    /** Lets the owner exclude an item: set {@code exclude[0]} to true to skip it. */
    default void onFilter(int index, int level, boolean[] exclude) {
    }

    /** Reports one line written to the log file {@code path}. */
    default void onLogLine(String path, String line) {
    }

    /** Reports one key and value of a section. */
    default void onSection(int index, String key, String value) {
    }

    /** Reports one item of a listing. */
    default void onListItem(int index, String name, String date, long size, String owner, String tag, String details) {
    }

    /** Reports one line of a directory listing. */
    default void onDirectoryLine(int index, long id, long length, int date) {
    }

    /** Reports one entry; set {@code file[0]} to true to keep it as a file. */
    default void onEntry(byte[] data, String key, String value, String extra, boolean[] file) {
    }

    /** Reports an event of the log. */
    default void onEventLog(String value) {
    }

    /** Tells that the block {@code num} is about to be transferred. */
    default void onBeforeBlock(int num) {
    }

    /** Reports one transferred block. */
    default void onBlock(int num, long size, int bytes, byte[] data) {
    }

    /**
     * Returns the id of this machine: 16 hex digits of a SHA-256 digest of
     * its host name and the hardware addresses of its network interfaces.
     * It stays the same between runs on the same machine.
     *
     * @return the node id
     */
    static String getNodeId() {
        return NodeId.VALUE;
    }

    /** Computes the node id once. */
    final class NodeId
    {
        static final String VALUE = compute();

        private NodeId() {
        }

        private static String compute() {
            StringBuilder source = new StringBuilder();
            try {
                source.append(InetAddress.getLocalHost().getHostName());
            } catch (Exception ex) {
                source.append(StringUtils.getProperty("user.name", ""));
            }
            List<String> addresses = new ArrayList<String>();
            try {
                Enumeration<NetworkInterface> nics = NetworkInterface.getNetworkInterfaces();
                while (nics != null && nics.hasMoreElements()) {
                    NetworkInterface nic = nics.nextElement();
                    byte[] mac = nic.isLoopback() ? null : nic.getHardwareAddress();
                    if (mac != null && mac.length > 0) {
                        StringBuilder hex = new StringBuilder();
                        for (byte b : mac) {
                            hex.append(String.format("%02X", b & 0xFF));
                        }
                        addresses.add(hex.toString());
                    }
                }
            } catch (Exception ex) {
                // no interfaces can be read: the host name alone is used
            }
            Collections.sort(addresses);
            for (String address : addresses) {
                source.append('|').append(address);
            }
            try {
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(source.toString().getBytes(StandardCharsets.UTF_8));
                StringBuilder id = new StringBuilder();
                for (int i = 0; i < 8; i++) {
                    id.append(String.format("%02X", digest[i] & 0xFF));
                }
                return id.toString();
            } catch (Exception ex) {
                return String.format("%016X", (long) source.toString().hashCode() & 0xFFFFFFFFL);
            }
        }
    }
}
