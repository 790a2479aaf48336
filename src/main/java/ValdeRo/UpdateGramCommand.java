package ValdeRo;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * UPDATEGRAM followed by an update gram (the XML of urn:schemas-microsoft-com:xml-updategram):
 * each sync block holds before and after elements, one per row, named after the table, its
 * attributes the column values. A row only before is deleted, a row only after is inserted, a
 * row in both (paired by updg:id, else by position) is updated. The statements run on the server
 * together in one DO block, so that they all take effect or none.
 */
public class UpdateGramCommand extends ServerCommand
{
	private static final Pattern SIMPLE_NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

	public UpdateGramCommand()
	{
		super("UPDATEGRAM");
	}

	@Override
	public void setQueryText(QueryText queryText)
	{
		super.setQueryText(queryText == null ? null : QueryText.parse(toDoBlock(queryText.getSql())));
	}

	/** Writes an UPDATEGRAM statement as a DO block of the INSERT, UPDATE and DELETE statements it stands for. */
	static String toDoBlock(String sql)
	{
		String xml = sql.trim().replaceFirst("(?i)^UPDATEGRAM\\s*", "");
		if (xml.endsWith(";"))
			xml = xml.substring(0, xml.length() - 1);
		Document doc;
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setExpandEntityReferences(false);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		}
		catch (Exception e)
		{
			throw new SqlException("42601", "The update gram is not well-formed XML: " + e.getMessage(), e);
		}
		List<String> statements = new ArrayList<String>();
		for (Element sync : children(doc.getDocumentElement(), "sync", true))
		{
			List<Element> before = rows(sync, "before");
			List<Element> after = rows(sync, "after");
			List<Element> unmatched = new ArrayList<Element>(after);
			for (int i = 0; i < before.size(); i++)
			{
				Element old = before.get(i);
				Element now = match(old, i, after, unmatched);
				if (now == null)
					statements.add("DELETE FROM " + name(old.getLocalName()) + where(old));
				else
				{
					unmatched.remove(now);
					statements.add("UPDATE " + name(old.getLocalName()) + " SET " + list(now, ", ") + where(old));
				}
			}
			for (Element row : unmatched)
			{
				List<String[]> values = values(row);
				StringBuilder cols = new StringBuilder();
				StringBuilder vals = new StringBuilder();
				for (String[] v : values)
				{
					cols.append(cols.length() == 0 ? "" : ", ").append(name(v[0]));
					vals.append(vals.length() == 0 ? "" : ", ").append(literal(v[1]));
				}
				statements.add(values.isEmpty() ? "INSERT INTO " + name(row.getLocalName()) + " DEFAULT VALUES"
					: "INSERT INTO " + name(row.getLocalName()) + " (" + cols + ") VALUES (" + vals + ")");
			}
		}
		if (statements.isEmpty())
			throw new SqlException("42601", "The update gram holds no sync block with rows.");
		String tag = "$cdata_updg$";
		for (int n = 0; statements.toString().contains(tag); n++)
			tag = "$cdata_updg" + n + "$";
		StringBuilder block = new StringBuilder("DO ").append(tag).append(" BEGIN ");
		for (String s : statements)
			block.append(s).append("; ");
		return block.append("END ").append(tag).toString();
	}

	/** Returns the after row paired with a before row: the one of the same updg:id, else the one at its position. */
	private static Element match(Element old, int index, List<Element> after, List<Element> unmatched)
	{
		String id = updgAttribute(old, "id");
		if (id != null)
		{
			for (Element e : unmatched)
				if (id.equals(updgAttribute(e, "id")))
					return e;
			return null;
		}
		if (index < after.size() && unmatched.contains(after.get(index)) && updgAttribute(after.get(index), "id") == null
			&& after.get(index).getLocalName().equals(old.getLocalName()))
			return after.get(index);
		return null;
	}

	private static String updgAttribute(Element e, String name)
	{
		NamedNodeMap attrs = e.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++)
		{
			Node a = attrs.item(i);
			if (isUpdg(a) && name.equals(a.getLocalName()))
				return a.getNodeValue();
		}
		return null;
	}

	private static boolean isUpdg(Node n)
	{
		String ns = n.getNamespaceURI();
		return ns != null && (ns.contains("xml-updategram") || ns.equals("http://www.w3.org/2000/xmlns/"));
	}

	/** The rows of the before or after blocks of a sync block. */
	private static List<Element> rows(Element sync, String block)
	{
		List<Element> rows = new ArrayList<Element>();
		for (Element b : children(sync, block, false))
			rows.addAll(children(b, null, false));
		return rows;
	}

	/** The child elements of a name (any when null); with deep, the elements of that name at any depth. */
	private static List<Element> children(Element parent, String localName, boolean deep)
	{
		List<Element> found = new ArrayList<Element>();
		if (deep && localName.equals(parent.getLocalName()))
		{
			found.add(parent);
			return found;
		}
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n.getNodeType() != Node.ELEMENT_NODE)
				continue;
			Element e = (Element) n;
			if (localName == null || localName.equals(e.getLocalName()))
				found.add(e);
			else if (deep)
				found.addAll(children(e, localName, true));
		}
		return found;
	}

	/** The column values of a row: its attributes outside the updategram namespace. */
	private static List<String[]> values(Element row)
	{
		List<String[]> values = new ArrayList<String[]>();
		NamedNodeMap attrs = row.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++)
		{
			Node a = attrs.item(i);
			if (!isUpdg(a) && !"xmlns".equals(a.getNodeName()))
				values.add(new String[] {a.getLocalName() == null ? a.getNodeName() : a.getLocalName(), a.getNodeValue()});
		}
		return values;
	}

	private static String where(Element row)
	{
		String cond = list(row, " AND ");
		return cond.isEmpty() ? "" : " WHERE " + cond;
	}

	private static String list(Element row, String separator)
	{
		StringBuilder sb = new StringBuilder();
		for (String[] v : values(row))
			sb.append(sb.length() == 0 ? "" : separator).append(name(v[0])).append(" = ").append(literal(v[1]));
		return sb.toString();
	}

	/** A name as written when it is a plain name (PostgreSQL folds it to lower case), else quoted. */
	private static String name(String name)
	{
		return SIMPLE_NAME.matcher(name).matches() ? name : "\"" + name.replace("\"", "\"\"") + "\"";
	}

	private static String literal(String value)
	{
		return "'" + value.replace("'", "''") + "'";
	}
}
