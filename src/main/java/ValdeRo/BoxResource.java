package ValdeRo;

/**
 * A file or folder of a Box account as the API describes it (an item's JSON): the times it
 * carries and its shared link.
 */
class BoxResource {

	private final JsonParserEngine json = new JsonParserEngine(null, null);

	/**
	 * Reads an item from its JSON text.
	 */
	public BoxResource(String itemJson) {
		json.setInput(itemJson);
		json.parse();
	}

	// the string at a path of the item, "" where it has none (or null)
	private String value(String path) {
		if (!json.hasAttribute(path)) {
			return "";
		}
		json.setXPath(path);
		String v = json.getTextValue();
		return v.equals("null") ? "" : v;
	}

	public String getClientCreatedTime() {
		return value("/json/content_created_at");
	}

	public String getClientModifiedTime() {
		return value("/json/content_modified_at");
	}

	public String getExpirationTime() {
		return value("/json/expires_at");
	}

	public String getPurgeTime() {
		return value("/json/purged_at");
	}

	public boolean canDownload() {
		return value("/json/shared_link/permissions/can_download").equals("true");
	}

	public String getSharedLinkDownloadUrl() {
		return value("/json/shared_link/download_url");
	}

	public String getSharedLinkExpiration() {
		return value("/json/shared_link/unshared_at");
	}
}
