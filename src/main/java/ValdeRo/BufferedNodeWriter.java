/*
 * Drives an exchange as a chain of writer nodes supplied by subclass hooks. start stores the
 * result and reader, runs setup and returns the first node, which traverse then walks. Nodes
 * produced without waiting for a reply are collected and sent together as one packet. A backend
 * message is then read and passed to nextNode to choose the following node. A separate one-slot
 * pending node is filled by prepare and handed out once by consume, and because start alone sets
 * source and output, the other methods expect it to have run first.
 */
package ValdeRo;

import java.util.ArrayList;
import java.util.List;

public abstract class BufferedNodeWriter<T extends AbstractResult>
{

    public BufferedNodeWriter()
    {
        pending = null;
        buffer = new byte[100];
        nodes = new ArrayList<AbstractEncodedWriter>();
    }

    /**
     * Chooses the node that follows a backend message; returning null ends traverse.
     */
    protected abstract AbstractEncodedWriter nextNode(T result, AbstractEncodedWriter node, BackendMessage message)
        throws Exception;

    /**
     * applyState ignores the returned value, so an override matters only for its side effects.
     */
    protected boolean shouldFlush(T result, BackendMessage message)
        throws Exception
    {
        return false;
    }

    protected AbstractEncodedWriter nextNode(T result, AbstractEncodedWriter node)
        throws Exception
    {
        return wrap(result, node);
    }

    /**
     * Gives the message to send right after one was sent (before an answer is read), or null to
     * wait for the server's answer. Nothing follows by default.
     */
    protected AbstractEncodedWriter wrap(T result, AbstractEncodedWriter node)
        throws Exception
    {
        return null;
    }

    protected AbstractEncodedWriter createPending(T result, boolean flag)
    {
        return null;
    }

    protected boolean hasRemaining(T result)
        throws Exception
    {
        return false;
    }

    protected void setup(T result)
        throws Exception
    {
    }

    protected abstract AbstractEncodedWriter firstNode(T result)
        throws Exception;

    public BufferedResultReader getOutput()
    {
        return output;
    }

    protected AbstractEncodedWriter filter(T result, AbstractEncodedWriter node)
    {
        return node;
    }

    /**
     * Each outer round adds the current node, then keeps asking advance for follow-up nodes until
     * it returns null, so one round can send several nodes in a single packet; a FlushMarker sends
     * what was collected so far right away.
     */
    void traverse(AbstractEncodedWriter start, BufferedResultReader reader)
        throws Exception
    {
        AbstractEncodedWriter current = start;
        BackendMessage message = null;
        while (current != null) 
        {
            nodes.add(current);
            for (AbstractEncodedWriter next = advance(current); next != null; next = advance(current))
            {
                current = next;
                nodes.add(current);
                if (next == FlushMarker.INSTANCE)
                    flush(reader);
            }

            flush(reader);
            // a final response ends the exchange without waiting for another backend message
            if ((current instanceof QuitResponse) || (current instanceof CloseResponse))
                break;
            // The backend message is read only after the collected nodes were written, and is used
            // both for shouldFlush and to choose the next node.
            message = createState(reader);
            applyState(message);
            current = advanceWith(current, message);
        }
    }

    private AbstractEncodedWriter advance(AbstractEncodedWriter node)
        throws Exception
    {
        return nextNode(source, node);
    }

    private AbstractEncodedWriter advanceWith(AbstractEncodedWriter node, BackendMessage message)
        throws Exception
    {
        return nextNode(source, node, message);
    }

    private void applyState(BackendMessage message)
        throws Exception
    {
        shouldFlush(source, message);
    }

    /**
     * Joins the encoded bytes of every collected node without SKIP_OUTPUT in the reused buffer and
     * writes them as one packet; nothing is written when the total is zero, but the list is
     * cleared either way.
     */
    private void flush(BufferedResultReader reader)
        throws Exception
    {
        int length = 0;
        for (AbstractEncodedWriter node : nodes)
        {
            if (node.getFlags().has(WriterFlag.SKIP_OUTPUT))
                continue;
            node.encode(null, source);
            byte bytes[] = node.toBytes();
            int end = length + bytes.length;
            // The buffer grows to twice the needed size: with 100 bytes, 80 used and a 30-byte
            // node, end is 110 and a 220-byte buffer replaces it, keeping the first 80.
            if (end > buffer.length)
            {
                byte grown[] = new byte[end * 2];
                System.arraycopy(buffer, 0, grown, 0, length);
                buffer = grown;
            }
            System.arraycopy(bytes, 0, buffer, length, bytes.length);
            length = end;
        }

        if (length > 0)
            reader.writePacket(buffer, length);
        nodes.clear();
    }

    private BackendMessage createState(BufferedResultReader reader)
        throws Exception
    {
        return BackendMessage.receive(source, reader, toString());
    }

    private void begin()
        throws Exception
    {
        setup(source);
    }

    AbstractEncodedWriter start(T result, BufferedResultReader reader)
        throws Exception
    {
        source = result;
        output = reader;
        begin();
        return firstNode(result);
    }

    boolean hasMore()
        throws Exception
    {
        return hasRemaining(source);
    }

    /**
     * createPending is asked for pipelining only when both the caller's flag and the result allow
     * it.
     */
    void prepare(boolean flag)
    {
        pending = createPending(source, flag && source.isPipelined());
    }

    /**
     * The finally block clears the slot even if filter throws, so each pending node is handed out
     * at most once.
     */
    AbstractEncodedWriter consume()
    {
        try
        {
            return filter(source, pending);
        }
        finally
        {
            pending = null;
        }
    }

    boolean hasPending()
    {
        return pending != null;
    }

    private T source;
    private BufferedResultReader output;
    private AbstractEncodedWriter pending;
    private byte buffer[];
    private List<AbstractEncodedWriter> nodes;
}
