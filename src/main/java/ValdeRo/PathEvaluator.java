/*
 * Evaluates a path expression against JSON held as a TextBuffer tree and returns the selected part
 * written back out as JSON text. fromString loads the text into a new tree-building TextBuffer,
 * while wrap uses one given by the caller. evaluate parses the path into a PathExpression;
 * evaluateStep then follows its segments, expanding each "*" over the children of the node reached
 * so far and joining non-empty results with commas. toJson serialises the final node recursively.
 * Every step moves the buffer's one selected node, so each recursive call reselects what it needs.
 */
package ValdeRo;

import java.util.HashMap;
import java.util.Vector;

public class PathEvaluator
{


    private TextBuffer source;


    public static PathEvaluator fromString(String p_json)
    {
        // The options are set before write so that they apply when p_json is parsed.
        TextBuffer source = new TextBuffer(null);

        source.setBuildTree(true);

        source.config("CacheContent=False");
        source.config("FireEventsOnBrackets=True");
        source.config("StringProcessingOptions=1");

        source.write(p_json);

        return new PathEvaluator(source);
    }


    public static PathEvaluator wrap(TextBuffer p_tb)
    {
        return new PathEvaluator(p_tb);
    }


    private PathEvaluator(TextBuffer p_tb)
    {
        super();
        source = p_tb;
    }


    public String evaluate(String p_path)
    {
        PathExpression expr = PathExpression.parse(p_path);

        return evaluateStep(source, expr);
    }


    // walks the segments; a "*" segment is expanded over the children of the node reached so far
    private static String evaluateStep(TextBuffer p_tb, PathExpression p_expr)
    {

        // A path parsed verbatim has no segments, so it skips the loop and goes straight to
        // toJson. Each plain segment only extends the path and depth.
        while (p_expr.getSegmentCount() > 0 && p_expr.getDepth() < p_expr.getSegmentCount())
        {
            String lastSeg = p_expr.getSegment(p_expr.getDepth());

            if (lastSeg.equals("*"))
            {

                // The path built so far is selected so that the type and child count read next
                // belong to the node the "*" expands.
                p_tb.selectPath(p_expr.getPath());

                int childCount = p_tb.getChildCount();

                int childType = p_tb.getNodeType();


                // Type 1 is serialised as an array by toJson and type 0 as an object. Each child
                // expression shares the segments and starts one level deeper, so the segments
                // after "*" apply under each child, e.g. "$.store" plus "*" gives "$.store.[0]".
                if (childType == 1)
                {

                    StringBuilder sb = new StringBuilder();

                    for (int i = 0; i < childCount; i++)
                    {
                        PathExpression childExpr = PathExpression.childAt(p_expr, i);

                        String childValue = evaluateStep(p_tb, childExpr);

                        // Children that yield null or empty text are skipped, so no stray commas
                        // appear, and no match at all gives "".
                        if (!StringUtils.isNullOrEmpty(childValue))
                        {
                            if (sb.length() > 0)
                                sb.append(",").append(childValue);
                            else
                                sb.append(childValue);
                        }
                    }

                    return sb.toString();

                }
                else if (childType == 0)
                {

                    // The names are gathered before recursing because each recursive call moves
                    // the selection, after which getChildName(i) would read another node.
                    Vector<String> values = new Vector<String>();

                    for (int i = 0; i < childCount; i++)
                    {
                        values.add(p_tb.getChildName(i));
                    }

                    StringBuilder sb = new StringBuilder();

                    for (String childName : values)
                    {
                        PathExpression childExpr = PathExpression.child(p_expr, childName);

                        String result = evaluateStep(p_tb, childExpr);

                        if (!StringUtils.isNullOrEmpty(result))
                        {
                            if (sb.length() > 0)
                                sb.append(",").append(result);
                            else
                                sb.append(result);
                        }
                    }

                    return sb.toString();
                }
                else
                {

                    // Any other node type under "*" gives null.
                    return null;
                }
            }

            p_expr = PathExpression.child(p_expr, lastSeg);
        }

        // Reached once every segment is used, or when there were no segments.
        return toJson(p_tb, p_expr.getPath());
    }


    private static String toJson(TextBuffer p_tb, String p_path)
    {

        // A missing path gives null, which callers skip or append as the text "null".
        if (!p_tb.hasPath(p_path))
        {
            return null;
        }

        p_tb.selectPath(p_path);

        int n;

        int type = p_tb.getNodeType();

        if (type == 1)
        {

            StringBuilder result = new StringBuilder();

            result.append("[");

            n = p_tb.getChildCount();

            for (int i = 0; i < n; i++)
            {
                if (i > 0)
                    result.append(",");

                String object = toJson(p_tb, p_path + "[" + i + "]");
                // The recursive call moved the selection to the child, so the parent is reselected
                // before its child type is read.
                p_tb.selectPath(p_path);
                // Type 2 values come back escaped but unquoted from toJson, so the quotes are
                // added here.
                if (p_tb.getChildType(i) == 2)
                    result.append("\"").append(object).append("\"");
                else
                    result.append(object);
            }

            result.append("]");

            return result.toString();

        }
        else if (type == 0)
        {

            PathEntry[] entries;

            // The names and types are captured up front for the same reason as above: the
            // recursion below moves the selection.
            entries = new PathEntry[p_tb.getChildCount()];

            n = p_tb.getChildCount();

            for (int k = 0; k < n; k++)
            {
                entries[k] = new PathEntry(p_tb.getChildName(k), p_tb.getChildType(k));
            }

            StringBuilder result = new StringBuilder();

            result.append("{");

            for (int k = 0; k < entries.length; k++)
            {
                if (k > 0)
                    result.append(",");

                PathEntry entry = entries[k];
                // Keys are addressed in quoted bracket form, so names containing dots still
                // resolve.
                String newpath = p_path + "['" + entry.getName() + "']";

                String p_text = StringUtils.escape(entry.getName(), true);
                String text = toJson(p_tb, newpath);

                result.append("\"").append(p_text).append("\"").append(":");

                if (entry.getType() == 2)
                {
                    result.append("\"").append(text).append("\"");
                }
                else
                {
                    result.append(text);
                }
            }

            result.append("}");

            return result.toString();

        }
        else if (type == 2)
        {
            return StringUtils.escape(p_tb.getValue(), true);
        }
        else
        {
            // Any other type is returned as the buffer's raw value, unquoted.
            return p_tb.getValue();
        }
    }

    /**
     * Name and type of one child, captured before the selection moves.
     */
    public static class PathEntry
    {

        private String name;
        private int type;


        public PathEntry(String p_name, int p_type)
        {
            super();
            name = p_name;
            type = p_type;
        }


        public String getName()
        {
            return name;
        }


        public int getType()
        {
            return type;
        }

    }

    public static class PathExpression
    {


        /**
         * A per-thread map from raw path to normalised, lower-cased form, so lookups need no
         * locking. Entries are only ever added.
         */
        private final static ThreadLocal<HashMap<String, String>> CACHE = new ThreadLocal<HashMap<String, String>>();

        private final String path;
        private final String[] segments;
        private final int depth;


        public static PathExpression parse(String p_path)
        {
            // A path with "*", or one not starting with "$", is split into segments starting from
            // "$" at depth 0. Any other path is kept verbatim with no segments.
            if (p_path.contains("*") || !p_path.startsWith("$"))
            {
                HashMap<String, String> locals = CACHE.get();

                if (locals == null)
                {
                    locals = new HashMap<String, String>();
                    CACHE.set(locals);
                }

                String result = locals.get(p_path);

                if (result == null)
                {
                    // The whole normalised path is lower-cased, so segment names reach the
                    // TextBuffer in lower case.
                    result = normalize(p_path).toLowerCase();
                    locals.put(p_path, result);
                }

                String[] segs = StringUtils.split(result, true, "/");

                return new PathExpression("$", segs, 0);

            }

            return new PathExpression(p_path, null, -1);
        }


        public static PathExpression child(PathExpression p_expr, String p_seg)
        {
            // e.g. path "$" with segment "store" gives "$.store"; the segments array is shared,
            // not copied.
            String path = StringUtils.format("{0}.{1}", new String[] {p_expr.path, p_seg});
            return new PathExpression(path, p_expr.segments, p_expr.depth + 1);
        }


        public static PathExpression childAt(PathExpression p_expr, int p_index)
        {
            // e.g. "$.store" with index 0 gives "$.store.[0]".
            String path = StringUtils.format("{0}.[{1}]", new String[] {p_expr.path, p_index + ""});
            return new PathExpression(path, p_expr.segments, p_expr.depth + 1);
        }


        private PathExpression(String p_path, String[] p_segs, int p_depth)
        {
            super();

            path = p_path;
            segments = p_segs;
            depth = p_depth;
        }


        public String getPath()
        {
            return path;
        }


        public int getSegmentCount()
        {

            if (segments == null)
                return 0;

            return segments.length;
        }


        public int getDepth()
        {
            return depth;
        }


        public String getSegment(int p_index)
        {
            return segments[p_index];
        }


        // turns a dotted/bracketed path into a slash-separated one
        private static String normalize(String p_name)
        {
            String name = p_name;

            // The prefixes "$", "x" (when followed by ".") and "/json" are stripped before the
            // leading slash.
            if (name.startsWith("$"))
            {
                name = p_name.substring(1);

            }
            else if (name.startsWith("x."))
            {

                name = p_name.substring(1);

            }
            else if (name.startsWith("/json"))
            {
                name = p_name.substring(5);
            }

            if (name.startsWith("/"))
            {
                name = name.substring(1);
            }

            StringBuilder result = new StringBuilder("/");

            // field collects text between brackets, and lastAppend holds the previous raw
            // character, so a closing quote right before "]" can be detected.
            boolean insideBrackets = false;

            StringBuilder field = new StringBuilder();

            char lastAppend = '/';

            for (int i = 0; i < name.length(); i++)
            {
                if (name.charAt(i) == '.')
                {
                    if (insideBrackets)
                    {
                        field.append(".");

                    }
                    else if (result.charAt(result.length() - 1) != '/')
                        result.append("/");
                }
                else
                    if (name.charAt(i) == '[')
                {
                    insideBrackets = true;

                }
                else
                        if (!insideBrackets || name.charAt(i) != '\'')
                {
                    if (name.charAt(i) == ']')
                    {
                        insideBrackets = false;

                        String expr = field.toString();

                        // A quoted name is inlined without brackets and keeps its dots:
                        // "$['a.b'].c" gives "/a.b/c".
                        if (lastAppend == '\'')
                        {
                            result.append(expr);
                        }
                        else if (StringUtils.isNumeric(expr) || expr.startsWith("last()") || expr.startsWith("@") || expr.equals("*"))
                        {
                            result.append("[").append(field).append("]");

                        }
                        else
                            result.append(expr);

                        field.setLength(0);

                    }
                    else if (insideBrackets)
                    {
                        field.append(name.charAt(i));
                    }
                    else
                        result.append(name.charAt(i));
                }

                lastAppend = name.charAt(i);
            }

            if (result.toString().equals("/"))
            {
                result.setLength(0);
                result.append("/*");
            }

            return result.toString();
        }

    }

}
