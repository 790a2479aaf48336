/*
 * Mutable holder of a name, comment, alias and enabled flag, linked to a ColumnSpec owner that can
 * be replaced.
 */
package ValdeRo;

public class OwnedDescriptor {
    private ColumnSpec owner;

    /**
     * name starts empty and enabled starts true, while comment and alias start null.
     */
    public String name = "";

    public String comment;

    public boolean enabled = true;

    public String alias;

    public OwnedDescriptor(ColumnSpec spec) {
        this.owner = spec;
    }

    public ColumnSpec getOwner() {
        return owner;
    }

    public void setOwner(ColumnSpec owner) {
        this.owner = owner;
    }
}
