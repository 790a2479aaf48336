/*
 * Wraps a catalog object as a level-3 node of kind "IX"; its name, source and target all come from
 * that single object.
 */
package ValdeRo;

class IndexItem extends NodeList {
	private CatalogObject source;

	public IndexItem(CatalogObject source) {
		this.source = source;
	}
	@Override
	public String getKind() {
		return "IX";
	}
	@Override
	public String getName() {
		return source.getName();
	}
	@Override
	public int getLevel() {
		return 3;
	}
	@Override
	public CatalogObject getSource() {
		return source;
	}
	@Override
	public CatalogObject getTarget() {
		return source;
	}
}
