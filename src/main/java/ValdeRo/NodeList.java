package ValdeRo;

class NodeList<T> extends Node implements Iterable<T> {
    private Node first = null;
    private Node last = null;
    private int count = 0;

    @Override
    public int size() {
        return this.count;
    }

    @Override
    public Node getFirst() {
        return this.first;
    }

    @Override
    public Node getLast() {
        return this.last;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public void append(Node newNode) {
        newNode.setParent(this);
        this.insertAfter(this.last, newNode);
    }

    @Override
    public void insert(Node newNode, int nodeLevel) {
        newNode.setParent(this);
        if (nodeLevel == 1) {
            this.last = newNode;
            this.first = newNode;
            this.count = 1;
        } else {
            this.append(newNode);
        }

    }

    private void insertAfter(Node after, Node newNode) {
        ++this.count;
        if (this.first != null && this.last != null && after != null) {
            Node node = after.getNext();
            after.setNext(newNode);
            newNode.setNext(node);
            if (node == null) {
                this.last = newNode;
            }

        } else {
            this.addFirst(newNode);
        }
    }

    private void addFirst(Node newElem) {
        Node node = this.first;
        if (node == null) {
            this.last = newElem;
            this.first = newElem;
            newElem.setPrevious(null);
            newElem.setNext(null);
        } else {
            newElem.setNext(node);
            newElem.setPrevious(null);
            node.setPrevious(newElem);
            this.first = newElem;
        }

    }

    /**
     * Adds an item at the end of the list (the items are nodes, chained as children).
     *
     * @param item the node to add
     * @return true, as a collection's add
     */
    public boolean add(T item) {
        this.append((Node) item);
        return true;
    }

    /** Removes every item of the list. */
    public void clear() {
        for (Node n = this.first; n != null; ) {
            Node next = n.getNext();
            n.setNext(null);
            n.setPrevious(null);
            n = next;
        }
        this.first = null;
        this.last = null;
        this.count = 0;
    }

    /** Tells whether the list holds no item. */
    public boolean isEmpty() {
        return this.count == 0;
    }

    /**
     * Returns the item at a position of the list.
     *
     * @param index the position, from 0
     * @return the item
     */
    @SuppressWarnings("unchecked")
    public T get(int index) {
        return (T) nodeAt(index);
    }

    /**
     * Puts an item in the place of the one at a position of the list.
     *
     * @param index the position, from 0
     * @param item the node that takes the place
     * @return the item that was there
     */
    @SuppressWarnings("unchecked")
    public T set(int index, T item) {
        Node old = nodeAt(index);
        Node node = (Node) item;
        Node prev = old.getPrevious();
        if (prev == null && old != this.first) {
            for (Node n = this.first; n != null && n != old; n = n.getNext()) {
                prev = n;
            }
        }
        node.setParent(this);
        node.setPrevious(prev);
        node.setNext(old.getNext());
        if (old.getNext() != null) {
            old.getNext().setPrevious(node);
        }
        if (prev == null) {
            this.first = node;
        } else {
            prev.setNext(node);
        }
        if (old == this.last) {
            this.last = node;
        }
        old.setNext(null);
        old.setPrevious(null);
        return (T) old;
    }

    /** Walks the items of the list in order. */
    @Override
    public java.util.Iterator<T> iterator() {
        return new java.util.Iterator<T>() {
            private Node next = NodeList.this.first;

            @Override
            public boolean hasNext() {
                return next != null;
            }

            @Override
            @SuppressWarnings("unchecked")
            public T next() {
                if (next == null) {
                    throw new java.util.NoSuchElementException();
                }
                Node n = next;
                next = n.getNext();
                return (T) n;
            }
        };
    }

    /**
     * Returns the kind of the list, the short code a listing of the tree shows; a list of its
     * own kind overrides it (an index item is IX), a plain list has none: an empty code.
     */
    public String getKind() {
        return "";
    }

    private Node nodeAt(int index) {
        if (index < 0 || index >= this.count) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + this.count);
        }
        Node n = this.first;
        for (int i = 0; i < index; i++) {
            n = n.getNext();
        }
        return n;
    }
}
