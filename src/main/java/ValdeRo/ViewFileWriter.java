package ValdeRo;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

/**
 * Writes a file of local views as ViewFileReader reads it: a JSON object with a member per view,
 * <code>{"name": {"query": "SELECT ..."}, ...}</code>. The file is replaced on close().
 */
class ViewFileWriter {
    private final String path;
    private final String encoding;
    private StringBuilder text;

    public ViewFileWriter(String path, String encoding) {
        this.path = path;
        this.encoding = encoding;
    }

    /** Starts a new content of the file. */
    public void open() {
        text = new StringBuilder("{");
    }

    /** Adds a view and its defining query. */
    public void write(String name, String query) {
        text.append(text.length() > 1 ? ",\n" : "\n").append("  ").append(quote(name)).append(": {\"query\": ")
                .append(quote(query)).append('}');
    }

    /** Writes the file (making its folder when missing). */
    public void close() throws Exception {
        if (text == null) {
            return;
        }
        File file = new File(path);
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new SqlException("HY000", "Cannot make the folder of the local views file: " + dir);
        }
        Files.write(file.toPath(), text.append("\n}\n").toString().getBytes(Charset.forName(encoding)));
        text = null;
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
            case '"': sb.append("\\\""); break;
            case '\\': sb.append("\\\\"); break;
            case '\n': sb.append("\\n"); break;
            case '\r': sb.append("\\r"); break;
            case '\t': sb.append("\\t"); break;
            default:
                if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
        }
        return sb.append('"').toString();
    }
}
