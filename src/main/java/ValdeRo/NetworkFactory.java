package ValdeRo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

/**
 * Makes and sets up the sockets, datagram sockets and files the network components use; the
 * platform's own way is {@link DefaultNetworkFactory}.
 */
interface NetworkFactory {

	boolean isManaged(DatagramSocket socket);

	void setReceiveBufferSize(Socket socket, int rcvBufSize) throws SocketException;

	void setSendBufferSize(Socket socket, int sndBufSize) throws SocketException;

	DatagramSocket createDatagramSocket(InetAddress localAddr, int port, boolean bindNeeded) throws IOException;

	void connect(DatagramSocket socket, InetAddress peerAddr, int port) throws IllegalArgumentException, SecurityException;

	void setDatagramReceiveBufferSize(DatagramSocket socket, int rcvBufSize) throws SocketException;

	void setDatagramSendBufferSize(DatagramSocket socket, int sndBufSize) throws SocketException;

	void setPacketData(DatagramPacket packet, byte[] buf, int offset, int length);

	File createTempFile() throws AsnException;

	File createTempFileIn(String dir) throws AsnException;

	File[] listRoots();

	RandomAccessFile openSizedFile(String name, long size) throws IOException;
}
