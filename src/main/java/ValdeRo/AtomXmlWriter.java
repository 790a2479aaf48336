/*
 * Writes query rows as an Atom XML document into the inherited output buffer. The first writeEntry
 * call emits the XML declaration and the root element named by entityName. Each call then appends
 * one element with a child per column, where a null value becomes an empty child marked
 * m:null="true". Once the row count passes 150, the buffer is flushed through the visitor and the
 * count restarts.
 */
package ValdeRo;

import java.util.Vector;

public class AtomXmlWriter extends FeedWriter {
	protected boolean headerWritten = false;
	protected int entries = 0;

	@Override
	public void writeEntry(Visitor visitor, Row row) throws SqlException {
		if (!headerWritten) {
			writeFeedHeader();
			headerWritten = true;
		}

		writeElement(row);
		++entries;

		// The count must exceed 150, so a flush happens on the 151st row since the last one. At
		// most 151 elements build up in output between flushes.
		if (entries > 150) {
			flush(visitor);
			entries = 0;
		}

	}

	protected void writeFeedHeader() {
		output.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n");
		output.append("<" + entityName + " xmlns=\"" + "http://www.w3.org/2005/Atom" + "\" ");
		output.append("xmlns:m=\"" + getMetadataNamespace() + "\" >\r\n");
	}

	protected void writeElement(Row row) throws SqlException {
		// For example, namespace "NS" and entityName "Orders" give m:type="NS.OrdersOutput".
		String typeName = "\"" + namespace + "." + entityName + "Output\"";
		output.append(indent + "<element m:type=" + typeName + ">\r\n");
		int columns;
		int loop;

		// For a select-all query the column list comes from the row itself, skipping names ending
		// in "@type". Otherwise the selection's items are written in their order.
		if (isSelectAll(selection)) {
			Vector v = row.getColumnNames("*", false);
			columns = 0;

			for (loop = 0; loop < v.size(); ++loop) {
				String col = (String) v.get(loop);

				if (!col.endsWith("@type")) {
					String val = row.getValue(col);

					if (val != null) {
						output.append(childIndent + "<" + col + ">");
						output.append(escapeXml(val));
						output.append("</" + col + ">\r\n");
					} else {
						output.append(childIndent + "<" + col + " m:null=\"true\"/>\r\n");
					}

					++columns;
				}
			}
		} else {
			for (columns = 0; columns < selection.items.size(); ++columns) {
				String name = ((SelectColumn) selection.items.get(columns)).name;
				String t = row.getValue(name);
				if (t != null) {
					output.append(childIndent + "<" + name + ">");
					output.append(escapeXml(t));
					output.append("</" + name + ">\r\n");
				} else {
					output.append(childIndent + "<" + name + " m:null=\"true\"/>\r\n");
				}
			}
		}

		output.append(indent + "</element>\r\n");
	}

	/**
	 * Replaces the five XML special characters with their entity forms; every other character,
	 * control characters included, passes through unchanged.
	 */
	private static String escapeXml(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); ++i) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
