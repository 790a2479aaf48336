/*
 * Parses a statement naming a table and a cursor: after skipping the leading token it reads the
 * table name, keeps both its raw text and the parsed name, takes the next token as the cursor
 * name, and passes the rest to ColumnParser. execute does nothing, and clone builds a blank
 * instance and copies state through copyFrom.
 */
package ValdeRo;

public class NamedCursorStatement extends ColumnDefault {
    private String cursorName;

    public NamedCursorStatement(TokenStream stream, SqlTextVisitor visitor) throws Exception {
        super(visitor);
        stream.next();
        this.rawName = stream.nextName().text;
        this.name = TableName.parse(this.rawName).getName();
        this.cursorName = stream.next().text;
        ColumnParser.parse(this, stream);
    }

    private NamedCursorStatement(SqlTextVisitor visitor) {
        super(visitor);
    }

    public String getCursorName() {
        return this.cursorName;
    }

    @Override
    public void execute(Visitor2 visitor) throws Exception {
    }

    @Override
    public Object clone() {
        NamedCursorStatement result = new NamedCursorStatement(null);
        result.copyFrom(this);
        return result;
    }

    @Override
    protected void copyFrom(ColumnDefault source) {
        super.copyFrom(source);
        this.cursorName = ((NamedCursorStatement)source).cursorName;
    }
}
