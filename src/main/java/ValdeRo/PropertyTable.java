package ValdeRo;

import java.util.Vector;

/**
 * <code>PropertyTable</code> holds a list of named sections.
 *
 */
class PropertyTable {
  private Vector<Section> sections = new Vector<Section>();

  public int version = 49;

  private AsnBuilder currentWriter = null;
  private Section currentSection = null;

  public PropertyTable() {
    this(49);
  }

  public PropertyTable(int version) {
    this.version = version;
  }

  public void readFrom(ByteReader dec) {
    sections.clear();

    dec.beginRead(version);

    while (dec.hasMore()) {
      Section section = new Section();
      section.readFrom(dec);
      sections.add(section);
    }

    dec.endRead();
  }

  public void writeTo(AsnBuilder enc) {
    enc.beginElement(version);

    int cnt = sections.size();

    for (int i = 0; i < cnt; i++) {
      Section section = sections.get(i);
      section.writeTo(enc);
    }

    enc.endElement();
  }

  public Section findSection(String name) {
    int cnt = sections.size();

    for (int i = 0; i < cnt; i++) {
      Section section = sections.get(i);

      if (section.name.equals(name)) {
        return section;
      }
    }

    return null;
  }

  public boolean hasSection(String name) {
    Section section = findSection(name);
    if (section != null) {
      return true;
    }
    return false;
  }

  public void addSection(String name, byte[] data) {
    Section section = new Section();
    section.name = name;
    section.values.add(data);
    sections.add(section);
  }

  public void copyFrom(PropertyTable p) {
    this.version = p.version;
    this.sections.clear();
    this.sections.addAll(p.sections);
  }

  public AsnBuilder beginSection(String name) {
    currentSection = new Section();
    currentSection.name = name;

    currentWriter = new AsnBuilder();

    return currentWriter;
  }

  public void endSection() {
    if (currentWriter == null || currentSection == null) {
      return;
    }

    currentSection.values.add(currentWriter.getEncoded());

    sections.add(currentSection);
    currentWriter = null;
    currentSection = null;
  }

  public byte[] toBytes() {
    AsnBuilder w = new AsnBuilder();
    writeTo(w);
    return w.getEncoded();
  }

  // ---- the names SignedDataStream gives these members (CMS attributes, by OID) ----

  /** The tag the table is written under (the same as {@link #version}, kept in step by these members). */
  public int a = 49;

  /** Whether the table has the attribute {@code oid} (see {@link #hasSection(String)}). */
  public boolean b(String oid) {
    return hasSection(oid);
  }

  /** Begins an attribute's value (see {@link #beginSection(String)}). */
  public AsnBuilder c(String oid) {
    return beginSection(oid);
  }

  /** Ends the attribute begun by {@link #c(String)}. */
  public void a() {
    endSection();
  }

  /** Adds an attribute with an encoded value (see {@link #addSection(String, byte[])}). */
  public void a(String oid, byte[] value) {
    addSection(oid, value);
  }

  /** Takes the attributes and the tag of {@code p}. */
  public void a(PropertyTable p) {
    copyFrom(p);
    a = p.a;
  }

  /** The encoding under the tag {@link #a}: a SET in DER order, then tagged {@link #a}. */
  public byte[] b() {
    version = 49;
    byte[] e = toBytes();
    e[0] = (byte) a;
    version = a;
    return e;
  }
}
