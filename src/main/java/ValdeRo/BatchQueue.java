/*
 * FIFO wrapper over a LinkedList: offer adds at the tail, poll removes from the head or returns
 * null when empty.
 */
package ValdeRo;

import java.util.LinkedList;
import java.util.Queue;

class BatchQueue<T> {
    private Queue<T> queue = new LinkedList<T>();

    public int size() {
        return queue.size();
    }

    public void offer(T t) {
        queue.add(t);
    }

    public T poll() {
        return queue.poll();
    }

    public void clear() {
        queue.clear();
    }

}
