package ValdeRo;

public class TextBuffer extends JsonReader
{
  public TextBuffer()
  {
    this(null);
  }

  public TextBuffer(ReplicationAware parent)
  {
    super(parent);
  }

  public void write(String value)
  {
    setName(value);
    readStart();
  }

  private String document;
  private ExprNode root;
  private ExprNode selected;

  /** Sets the JSON text to read (the document that paths select in). */
  @Override
  public void setName(String value)
  {
    super.setName(value);
    document = value;
    root = null;
    selected = null;
  }

  /** Sets whether the parser builds the tree of the document (see setFlag). */
  public void setBuildTree(boolean buildTree)
  {
    setFlag(buildTree);
  }

  /** Sets an option of the parser, as "Name=Value" (see lookupNamespace). */
  public void config(String setting)
  {
    lookupNamespace(setting);
  }

  private ExprNode node(String path)
  {
    if (root == null)
    {
      try
      {
        root = new ExprNode("json", new DescribeEngine.JsonParser(document == null ? "" : document).parseDocument());
      }
      catch (SqlException e)
      {
        throw new IllegalArgumentException(e.getMessage(), e);
      }
    }
    return root.find(path, 0);
  }

  /**
   * Tells whether a path leads to a node of the document. A path is written $.a.b[0], $['a'] or
   * /json/a/b[0]; positions count from 0.
   */
  public boolean hasPath(String path)
  {
    return node(path) != null;
  }

  /** Same as {@link #hasPath(String)}. */
  public boolean exists(String path)
  {
    return hasPath(path);
  }

  /** Selects the node at a path; the getters read it. */
  public void selectPath(String path)
  {
    ExprNode n = node(path);
    if (n == null)
      throw new IllegalArgumentException("The path " + path + " is not in the document.");
    selected = n;
  }

  /** Same as {@link #selectPath(String)}. */
  public void select(String path)
  {
    selectPath(path);
  }

  private ExprNode selected()
  {
    return selected != null ? selected : node("$");
  }

  /** Returns the type of the selected node (JsonParserEngine.OBJECT, ARRAY, STRING, ...). */
  public int getNodeType()
  {
    return selected().getType();
  }

  /** Returns the number of members or elements of the selected node. */
  public int getChildCount()
  {
    return selected().getChildCount();
  }

  /** Same as {@link #getChildCount()}. */
  public int getCount()
  {
    return getChildCount();
  }

  /** Returns the name of a member of the selected node (0 for the first). */
  public String getChildName(int index)
  {
    ExprNode child = selected().getChild(index);
    return child == null ? null : child.getName();
  }

  /** Returns the type of a member or element of the selected node (0 for the first). */
  public int getChildType(int index)
  {
    ExprNode child = selected().getChild(index);
    return child == null ? JsonParserEngine.NULL : child.getType();
  }

  /** Returns the value of the selected node as text (an object or array as JSON). */
  public String getValue()
  {
    return selected().getValue();
  }

  /** Same as {@link #getValue()}. */
  public String getText()
  {
    return getValue();
  }
}
