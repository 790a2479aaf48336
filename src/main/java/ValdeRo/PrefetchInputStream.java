/*
 * Wraps an input stream with a 64 KiB buffer so that small reads are served from memory and the
 * source is read in large chunks. The buffer window runs from bufferPos to bufferLength, and every
 * read path refills it only once it is empty.
 */
package ValdeRo;

import java.io.IOException;
import java.io.InputStream;

class PrefetchInputStream extends InputStream
{
    private InputStream source=null;
    private byte[] buffer=new byte[65536];
    private int bufferLength=0;
    private int bufferPos=0;

    public PrefetchInputStream(InputStream s) { source=s; }

    /**
     * Returns whether at least one byte is ready, reading the source only when the window is
     * empty; end of stream leaves bufferLength at -1 and yields false.
     */
    public boolean ensureBuffered() throws IOException
    {
        if(bufferPos>=bufferLength)
        {
            bufferLength=source.read(buffer);
            bufferPos=0;
        }
        return bufferPos<bufferLength;
    }

    @Override public int available() throws IOException { return source.available(); }

    @Override public int read() throws IOException
    {
        if(bufferPos>=bufferLength)
        {
            bufferLength=source.read(buffer);
            bufferPos=0;
        }
        // When the refill returned -1, that value passes through as the end-of-stream result.
        return bufferLength>0 ? buffer[bufferPos++]&0xFF : bufferLength;
    }

    @Override public int read(byte[] b) throws IOException
    {
        return read(b,0,b.length);
    }

    /**
     * Stops at the first empty buffer after any byte is copied, so it never waits on the source
     * again once it has data: with 10 bytes buffered and len 100 it returns 10.
     */
    @Override public int read(byte[] b, int off, int len) throws IOException
    {
        int total=0;
        while(total<len)
        {
            if(bufferPos>=bufferLength)
            {
                if(total>0) return total;
                bufferLength=source.read(buffer);
                bufferPos=0;
            }
            // End of stream gives -1 only if nothing was copied in this call.
            if(bufferLength<=0) return (total==0)?-1:total;
            int doCpy=Math.min(bufferLength-bufferPos,len-total);
            System.arraycopy(buffer,bufferPos,b,off,doCpy);
            bufferPos+=doCpy;
            total+=doCpy;
            off+=doCpy;
        }
        return total;
    }
    @Override public void close() throws IOException
    {
        source.close();
    }
}
