/*
 * Holds a name, a value and a text kept in a byte buffer set to UTF8, with the text readable back
 * as a string or as a byte range.
 */
package ValdeRo;

public class BufferedRecord extends BaseAsnEncoder
{
    
    private String name;
    
    private ByteBuffer2 buffer 	= new ByteBuffer2();
    
    private String value;

    public BufferedRecord()
    {
        this("","","");
    }
    
    
    public BufferedRecord(String name, String text, String value)
    {
        this.name = name;
        // The encoding is set on the buffer before the text is stored in it.
        buffer.setEncoding("UTF8");
        buffer.setText(text);
        this.value = value;
    }


    public String getName()
    {
        return name;
    }
    
    
    public String getText()
    {
        return buffer.getText();
    }
    
    
    /**
     * Turns a start and length into a start and end: getBytes(2, 3) asks the buffer for the range
     * 2 to 5.
     */
    public byte[] getBytes( int start, int length )
    {
        return buffer.getBytes(start,start+length);
    }
    

    public int getLength() 
    {
        return buffer.length();
    }


    public String getValue()
    {
        return value;
    }

    
    /**
     * Delegates to the superclass clone.
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

}
