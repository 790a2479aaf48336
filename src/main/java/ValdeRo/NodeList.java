package ValdeRo;

class NodeList extends Node {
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
}
