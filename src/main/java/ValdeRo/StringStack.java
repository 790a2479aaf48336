/*
 * Keeps names and their indices in two parallel arrays used as one growable stack. push adds a
 * name with index 0, and setIndex and incrementIndex change only the top entry's index.
 */
package ValdeRo;

//
// This internal class implements a stack of names, each of which
// carries an integer index.
//    
class StringStack
{

    private String[] names;
    private int[] indices;
    private int capacity;
    private int size;
    private int mark;

    public StringStack() {
        capacity = 16;
	names = new String[capacity];
	indices = new int[capacity];
	size = 0;
	mark = 0;
    }

    public void push(String name) {
        // When the stack is full, capacity doubles (16, then 32, and so on), and both arrays are
        // copied so entries stay aligned.
        if (size == capacity) {
	    capacity *= 2;
	    String[] newNames = new String[capacity];
	    System.arraycopy(names, 0, newNames, 0, size);
	    names = newNames;
	    int[] newIndices = new int[capacity];
	    System.arraycopy(indices, 0, newIndices, 0, size);
	    indices = newIndices;
	}
	names[size] = name;
	indices[size] = 0;
	size++;
    }

    /**
     * pop only lowers size and does not clear the slot. On an empty stack, a later peek, setIndex
     * or incrementIndex reads index -1 and throws ArrayIndexOutOfBoundsException.
     */
    public void pop() {
        size--;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public String peek() {
        return names[size-1];
    }

    public void setIndex(int index) {
        indices[size-1] = index;
    }

    public void incrementIndex() {
        indices[size-1]++;
    }

    public int size() {
        return size;
    }
}
