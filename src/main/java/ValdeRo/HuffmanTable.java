/*
 * Decodes one character at a time by walking a binary trie built from two shared static vectors,
 * in which codes.get(i) is the bit path for symbols.get(i). initTables fills both vectors, and it
 * has to run before any HuffmanTable is created, because the constructor reads the static codes
 * vector to build its trie. Each instance owns its own trie under root. decode follows one byte
 * per step from the root and reports a character only when the walk stops at a node without
 * children.
 */
package ValdeRo;

import java.util.Vector;

class HuffmanTable {

    /**
     * Each instance starts from its own empty root, and buildTrie grows it from the shared static
     * tables.
     */
    private TrieNode root = new TrieNode(null, null, null);
    /**
     * Static and shared by every instance. Entry i is a byte path, and each byte equal to 1 means
     * the one branch while any other byte means the zero branch.
     */
    public static Vector codes;
    /**
     * Static and index-aligned with codes, so entry i is the Character decoded from codes.get(i).
     */
    public static Vector symbols;

    /**
     * Replaces both vectors with new ones on every call, so calling it again rebuilds them instead
     * of appending duplicates. It always returns true.
     */
    static boolean initTables() {
        // Adds 95 byte arrays, the same count as the symbols added below, so every index used by
        // buildTrie exists in both vectors.
        HuffmanTable.codes = new Vector();
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        HuffmanTable.codes.add(new byte[] { });
        // The 95 symbols run in ASCII order from the space through the tilde; their order is what
        // ties each one to its code.
        HuffmanTable.symbols = new Vector();
        HuffmanTable.symbols.add(' ');
        HuffmanTable.symbols.add('!');
        HuffmanTable.symbols.add('\"');
        HuffmanTable.symbols.add('#');
        HuffmanTable.symbols.add('$');
        HuffmanTable.symbols.add('%');
        HuffmanTable.symbols.add('&');
        HuffmanTable.symbols.add('\'');
        HuffmanTable.symbols.add('(');
        HuffmanTable.symbols.add(')');
        HuffmanTable.symbols.add('*');
        HuffmanTable.symbols.add('+');
        HuffmanTable.symbols.add(',');
        HuffmanTable.symbols.add('-');
        HuffmanTable.symbols.add('.');
        HuffmanTable.symbols.add('/');
        HuffmanTable.symbols.add('0');
        HuffmanTable.symbols.add('1');
        HuffmanTable.symbols.add('2');
        HuffmanTable.symbols.add('3');
        HuffmanTable.symbols.add('4');
        HuffmanTable.symbols.add('5');
        HuffmanTable.symbols.add('6');
        HuffmanTable.symbols.add('7');
        HuffmanTable.symbols.add('8');
        HuffmanTable.symbols.add('9');
        HuffmanTable.symbols.add(':');
        HuffmanTable.symbols.add(';');
        HuffmanTable.symbols.add('<');
        HuffmanTable.symbols.add('=');
        HuffmanTable.symbols.add('>');
        HuffmanTable.symbols.add('?');
        HuffmanTable.symbols.add('@');
        HuffmanTable.symbols.add('A');
        HuffmanTable.symbols.add('B');
        HuffmanTable.symbols.add('C');
        HuffmanTable.symbols.add('D');
        HuffmanTable.symbols.add('E');
        HuffmanTable.symbols.add('F');
        HuffmanTable.symbols.add('G');
        HuffmanTable.symbols.add('H');
        HuffmanTable.symbols.add('I');
        HuffmanTable.symbols.add('J');
        HuffmanTable.symbols.add('K');
        HuffmanTable.symbols.add('L');
        HuffmanTable.symbols.add('M');
        HuffmanTable.symbols.add('N');
        HuffmanTable.symbols.add('O');
        HuffmanTable.symbols.add('P');
        HuffmanTable.symbols.add('Q');
        HuffmanTable.symbols.add('R');
        HuffmanTable.symbols.add('S');
        HuffmanTable.symbols.add('T');
        HuffmanTable.symbols.add('U');
        HuffmanTable.symbols.add('V');
        HuffmanTable.symbols.add('W');
        HuffmanTable.symbols.add('X');
        HuffmanTable.symbols.add('Y');
        HuffmanTable.symbols.add('Z');
        HuffmanTable.symbols.add('[');
        HuffmanTable.symbols.add('\\');
        HuffmanTable.symbols.add(']');
        HuffmanTable.symbols.add('^');
        HuffmanTable.symbols.add('_');
        HuffmanTable.symbols.add('`');
        HuffmanTable.symbols.add('a');
        HuffmanTable.symbols.add('b');
        HuffmanTable.symbols.add('c');
        HuffmanTable.symbols.add('d');
        HuffmanTable.symbols.add('e');
        HuffmanTable.symbols.add('f');
        HuffmanTable.symbols.add('g');
        HuffmanTable.symbols.add('h');
        HuffmanTable.symbols.add('i');
        HuffmanTable.symbols.add('j');
        HuffmanTable.symbols.add('k');
        HuffmanTable.symbols.add('l');
        HuffmanTable.symbols.add('m');
        HuffmanTable.symbols.add('n');
        HuffmanTable.symbols.add('o');
        HuffmanTable.symbols.add('p');
        HuffmanTable.symbols.add('q');
        HuffmanTable.symbols.add('r');
        HuffmanTable.symbols.add('s');
        HuffmanTable.symbols.add('t');
        HuffmanTable.symbols.add('u');
        HuffmanTable.symbols.add('v');
        HuffmanTable.symbols.add('w');
        HuffmanTable.symbols.add('x');
        HuffmanTable.symbols.add('y');
        HuffmanTable.symbols.add('z');
        HuffmanTable.symbols.add('{');
        HuffmanTable.symbols.add('|');
        HuffmanTable.symbols.add('}');
        HuffmanTable.symbols.add('~');
        return true;
    }

    /**
     * Builds the trie at once from the static tables, so initTables must already have filled them.
     */
    HuffmanTable() {
        super();
        this.buildTrie();
    }

    private void buildTrie() {
        // Loops up to the size of codes and reads symbols at the same index, which relies on both
        // vectors having equal length.
        for (int i = 0; i < this.codeCount(); i++) {
            this.insert(HuffmanTable.getCode(i), HuffmanTable.getSymbol(i));
        }
    }

    public static int codeCount() {
        return HuffmanTable.codes.size();
    }

    public static byte[] getCode(int i) {
        // Returns the stored array itself; the cast to byte[] holds because initTables adds only
        // byte arrays.
        return (byte[]) HuffmanTable.codes.get(i);
    }

    public static char getSymbol(int i) {
        // The cast to Character is unboxed into the returned char.
        return (Character) HuffmanTable.symbols.get(i);
    }

    // a 1 in the code takes the "one" branch, any other value the "zero" branch
    private void insert(byte[] code, char symbol) {
        // Creates missing nodes along the path, so codes that share a prefix share the nodes of
        // that prefix. For example, a code of bytes 1, 0 creates root.one and then root.one.zero,
        // and the symbol is stored on the last of these.
        TrieNode current = this.root;
        for (int i = 0; i < code.length; i++) {
            if (code[i] != 0x1) {
                if (current.zero == null) {
                    current.zero = new TrieNode(current, null, null);
                }
                current = current.zero;
            } else {
                if (current.one == null) {
                    current.one = new TrieNode(current, null, null);
                }
                current = current.one;
            }
        }
        // The symbol lands on the node where the path ends; if two codes give the same path, the
        // later index overwrites the earlier symbol.
        current.symbol = symbol;
    }

    // appends the symbol and returns true only when the path ends at a leaf
    public boolean decode(byte[] data, StringBuffer out) {
        // Each call starts again from the root, so one call decodes at most one symbol from the
        // whole array.
        TrieNode current = this.root;
        for (int i = 0; i < data.length; i++) {
            // Uses the same rule as insert, with 1 meaning the one branch and anything else the
            // zero branch, so a path decodes along the same nodes that inserting it created. The
            // data must follow branches that exist in the trie.
            current = data[i] == 0x1 ? current.one : current.zero;
        }
        // A node with no children is the end of a full code, and its stored symbol is appended.
        if ((current.zero == null) && (current.one == null)) {
            out.append(current.symbol);
            return true;
        }
        // On false, out is left unchanged because the path ended at an inner node.
        return false;
    }
}
