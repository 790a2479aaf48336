package ValdeRo;

import java.util.Enumeration;

public class ElseClause implements Visitable {

	static final QName ELSE_TAG = new QName("else", //$NON-NLS-1$
			"rsb:else", //$NON-NLS-1$
			"api:else", //$NON-NLS-1$
			"arc:else"); //$NON-NLS-1$

	private String label = null;
	private ElementNode node;

	public ElseClause(ElementNode node) throws SchemaException {
		this.node = node;
		this.label = ELSE_TAG.nameFor(node);
		// The parent element must be one that accepts an else branch.
		NodeValidator.validate(this.node.getParent());
        if (!(this.node.getParent().handler instanceof ConditionalClause)
            && !(this.node.getParent().handler instanceof ComparisonClause)
            && !(this.node.getParent().handler instanceof AllowedParentRule)
            && !(this.node.getParent().handler instanceof TestClause))
			throw new SchemaException(getLabel(),
					getLabel() + " can not be used here.", this.node); //$NON-NLS-1$

		if (node.attributes == null || node.attributes.size() == 0)
			return;

		throw new SchemaException(getLabel(), getLabel()
				+ " should not have any attributes.", this.node); //$NON-NLS-1$
	}

	@Override
	public void accept(Visitor visitor) throws CredentialException {
		visitor.setLocation(node.location);
		visitor.enter(this);
		try {
            Enumeration children = node.getChildren().elements();
			while (children.hasMoreElements()) {
                Visitable tree = (Visitable)((ElementNode)children.nextElement()).handler;
				if (tree != null)
					tree.accept(visitor);
			}
		} catch (CredentialException e) {
			visitor.fail(this, e);
			throw e;
		} finally {
			visitor.exit(this);
		}
	}

	public String getLabel() {
		return label;
	}

}
