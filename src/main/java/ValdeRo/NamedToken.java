/*
 * Expression that only carries a name: it is not persistent, reports the default value type, and
 * clones by building a new token with the same name.
 */
package ValdeRo;

public class NamedToken extends Expression {
    private final String name;
    
    public NamedToken(String name) {
        this.name = name;
    }
    
    @Override
	public boolean isPersistent() {
        return false;
    }

    @Override
	public ValueType getCategory() {
        return ValueType.defaultType();
    }

    @Override
	public Object clone() {
        return new NamedToken(name);
    }

    @Override
	protected void applyTo(Expression casted) {
    }

    public String getName() {
        return this.name;
    }
}
