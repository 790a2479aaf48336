package ValdeRo;

import java.util.LinkedList;
import java.util.Queue;

class StringQueue {

	// ================================================================================
	// Fields
	// ================================================================================

	private Queue<String> items;

	// ================================================================================
	// Constructors
	// ================================================================================

	public StringQueue() {
		items = new LinkedList<String>();
	}

	// ================================================================================
	// Methods
	// ================================================================================

	/**
	 * Enqueue an item onto the back of the queue.
	 * @param item The item to enqueue.
	 */
	public void enqueue(String item) {
		items.add(item);
	}

	/**
	 * Removes the item at the front of the queue.
	 */
	public void dequeue() {
		items.poll();
	}

	/**
	 * Returns the head of the queue without removing it.
	 * @return The head of the queue.
	 */
	public String peek() {
		return items.peek();
	}

	/**
	 * Returns the number of elements in the queue.
	 * @return The size of the queue
	 */
	public int size() {
		return items.size();
	}
}
