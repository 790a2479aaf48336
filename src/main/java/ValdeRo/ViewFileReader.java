package ValdeRo;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a file of local views (see ViewFileWriter): a JSON object with a member per view,
 * <code>{"name": {"query": "SELECT ..."}, ...}</code>. A file that does not exist yet holds no views.
 */
class ViewFileReader {
    private final String path;
    private final String encoding;
    private final List<String[]> views = new ArrayList<String[]>();
    private int index = -1;
    private String text;
    private int pos;

    public ViewFileReader(String path, String encoding) {
        this.path = path;
        this.encoding = encoding;
    }

    /** Reads the file; throws if it is not such an object. */
    public void open() throws Exception {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        text = new String(Files.readAllBytes(file.toPath()), Charset.forName(encoding));
        pos = 0;
        expect('{');
        if (peek() == '}') {
            return;
        }
        do {
            String name = string();
            expect(':');
            expect('{');
            String query = null;
            if (peek() != '}') {
                do {
                    String key = string();
                    expect(':');
                    String value = string();
                    if ("query".equalsIgnoreCase(key)) {
                        query = value;
                    }
                } while (skip(','));
            }
            expect('}');
            if (query == null) {
                throw new SqlException("HY000", "The local view " + name + " in " + path + " has no query.");
            }
            views.add(new String[] { name, query });
        } while (skip(','));
        expect('}');
    }

    /** Moves to the next view; false after the last. */
    public boolean next() {
        return ++index < views.size();
    }

    public String getName() {
        return views.get(index)[0];
    }

    public String getDefinition() {
        return views.get(index)[1];
    }

    private char peek() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
        if (pos >= text.length()) {
            throw new SqlException("HY000", "The file of local views " + path + " ends too early.");
        }
        return text.charAt(pos);
    }

    private boolean skip(char c) {
        if (peek() == c) {
            pos++;
            return true;
        }
        return false;
    }

    private void expect(char c) {
        if (!skip(c)) {
            throw new SqlException("HY000", "The file of local views " + path + " has '" + text.charAt(pos) + "' where '" + c
                    + "' was expected (at " + pos + ").");
        }
    }

    private String string() {
        expect('"');
        StringBuilder sb = new StringBuilder();
        while (pos < text.length() && text.charAt(pos) != '"') {
            char c = text.charAt(pos++);
            if (c == '\\' && pos < text.length()) {
                c = text.charAt(pos++);
                switch (c) {
                case 'n': c = '\n'; break;
                case 'r': c = '\r'; break;
                case 't': c = '\t'; break;
                case 'b': c = '\b'; break;
                case 'f': c = '\f'; break;
                case 'u': c = (char) Integer.parseInt(text.substring(pos, pos + 4), 16); pos += 4; break;
                default: break;
                }
            }
            sb.append(c);
        }
        expect('"');
        return sb.toString();
    }
}
