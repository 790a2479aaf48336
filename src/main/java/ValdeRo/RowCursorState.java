/*
 * Tracks a cursor's position, an index and a buffer of appended text; reset returns them to index
 * -1, position 0 and an empty buffer.
 */
package ValdeRo;

public class RowCursorState implements Cloneable {
    private int position;
    private ByteBufferStream counter;
    private int index;

    public RowCursorState() {
        this.counter = new ByteBufferStream();
        this.reset();
    }

    public void reset() {
        this.index = -1;
        this.position = 0;
        this.counter.clear();
    }

    public void addText(String text) {
        this.counter.append(text);
    }

    public void setPosition(int r) {
        this.position = r;
    }

    /**
     * This is a shallow copy, so the clone shares the same buffer object with the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        Object o = super.clone();
        return o;
    }
}
