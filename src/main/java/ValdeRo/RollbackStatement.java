/*
 * Parses ROLLBACK optionally followed by one savepoint name and holds that name; execute itself
 * does nothing. clone creates a blank instance and copies state, including the savepoint name,
 * through copyFrom.
 */
package ValdeRo;

public class RollbackStatement extends ColumnDefault {
    private String savepointName;

    public RollbackStatement(SqlTextVisitor visitor) {
        super(visitor);
    }

    public RollbackStatement(TokenStream stream, SqlTextVisitor visitor) throws Exception {
        super(visitor);
        stream.expect("ROLLBACK");
        Token token = stream.next();
        // Zero or one token may follow ROLLBACK; "ROLLBACK" leaves the name null, while "ROLLBACK
        // sp1 x" fails with a parse error on x.
        if (!token.isEnd()) {
            this.savepointName = token.text;
            token = stream.next();
            if (!token.isEnd()) {
                throw ParseErrors.create("Unexpected token encountered: [{0}].", token.text);
            }
        }

    }

    public String getSavepointName() {
        return this.savepointName;
    }

    @Override
    public void execute(Visitor2 visitor) throws Exception {
    }

    @Override
    public Object clone() {
        RollbackStatement result = new RollbackStatement(null);
        result.copyFrom(this);
        return result;
    }

    @Override
    protected void copyFrom(ColumnDefault source) {
        super.copyFrom(source);
        this.savepointName = ((RollbackStatement)source).getSavepointName();
    }
}
