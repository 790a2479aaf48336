/*
 * Implements NetworkFactory directly on java.net and java.io, with no management layer, so
 * isManaged always reports false. Each of the four buffer-size setters ignores sizes of 2048 or
 * less, which leaves the platform default in place. The temp-file and sized-file helpers turn
 * failures into AsnException or pass IOException through.
 */
package ValdeRo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

class DefaultNetworkFactory implements NetworkFactory {

  @Override
  public boolean isManaged(DatagramSocket socket) {
    return false;
  }

  @Override
  public void setReceiveBufferSize(Socket socket, int rcvBufSize) throws SocketException {
    if (rcvBufSize > 2048)
      socket.setReceiveBufferSize(rcvBufSize);
  }

  @Override
  public void setSendBufferSize(Socket socket, int sndBufSize) throws SocketException {
    if (sndBufSize > 2048)
      socket.setSendBufferSize(sndBufSize);
  }

  @Override
  public DatagramSocket createDatagramSocket(InetAddress localAddr, int port, boolean bindNeeded) throws IOException {
    // The socket binds at once to port on localAddr. As java.net defines it, port 0 picks a free
    // port and a null address means any local address.
    return new DatagramSocket(port, localAddr);
  }

  @Override
  public void connect(DatagramSocket socket, InetAddress peerAddr, int port)
      throws IllegalArgumentException, SecurityException {
    socket.connect(peerAddr, port);
  }

  @Override
  public void setDatagramReceiveBufferSize(DatagramSocket socket, int rcvBufSize) throws SocketException {
    if (rcvBufSize > 2048)
      socket.setReceiveBufferSize(rcvBufSize);
  }

  @Override
  public void setDatagramSendBufferSize(DatagramSocket socket, int sndBufSize) throws SocketException {
    if (sndBufSize > 2048)
      socket.setSendBufferSize(sndBufSize);
  }

  @Override
  public void setPacketData(DatagramPacket packet, byte[] buf, int offset, int length) {
    packet.setData(buf, offset, length);
  }

  @Override
  public File createTempFile() throws AsnException {
    return createTempFileIn((String) null);
  }

  @Override
  public File createTempFileIn(String dir) throws AsnException {
    try {
      File tempDir = null;
      // A null, empty or nonexistent directory leaves tempDir null, so the system temporary
      // directory is used.
      if (dir != null && dir.length() > 0) {
        File file = new File(dir);
        if (file.exists()) {
          tempDir = file;
        }
      }
      // With a null suffix, java.io gives the file the default .tmp suffix after the ipw prefix.
      return File.createTempFile("ipw", null, tempDir);
    } catch (IOException ioe) {
      // IO failures are rethrown as AsnException with code 285 and the cause's description.
      String msg = "Error creating temporary file: " + AsnException.describe(ioe);
      throw new AsnException(285, msg);
    }
  }

  @Override
  public File[] listRoots() {
    return File.listRoots();
  }

  @Override
  public RandomAccessFile openSizedFile(String name, long size) throws IOException {
    // Opens or creates the file for reading and writing, then sets its length to size, which
    // extends or truncates it. The file pointer is left at offset size, at the end of the file.
    RandomAccessFile raf = new RandomAccessFile(name, "rw");
    raf.seek(size);
    raf.setLength(size);
    return raf;
  }
}
