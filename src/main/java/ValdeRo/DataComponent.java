/*
 * Holds one value of a document as a tree that is bound, when a schema is known, to a schema
 * element. A simple node keeps a string value, and a composite node keeps child DataComponents
 * through the ComponentContainer base. Binding through init, setElement or addComponent copies the
 * element's name and description and gives each child the composite element's component at the
 * same index. setComponentValue grows the children on demand, write renders the tree as CSV text,
 * and validate walks it, passing simple values to DocumentWriter.writeField and reporting a
 * missing required sub component to a RowSink.
 */
package ValdeRo;

class DataComponent extends ComponentContainer {
  private String value = "";
  private String name;
  private String description;
  private SchemaElement element = null;
  private boolean useDescription = false;
  private int position = 0;

  public DataComponent() {
    super();
    description = "";
    name = "";
  }

  public void init(SchemaElement eltx) {
    init(eltx, "");
  }

  /**
   * Rebinds the node from scratch: a null value becomes the empty string and all children are
   * dropped. Name and description come from the element, or are blanked when it is null;
   * useDescription is kept.
   */
  public void init(SchemaElement eltx, String v) {
    this.element = eltx;
    this.value = v;
    if (value == null) {
      value = "";
    }
    position = 0;
    super.clearChildren();
    if (this.element != null) {
      this.name = this.element.getName();
      this.description = this.element.getDescription();
    } else {
      this.name = "";
      this.description = "";
    }
  }

  public String getDisplayName() {
    return (this.useDescription && description.length() > 0) ? description : this.name;
  }

  /**
   * With useDescription set, the schema name wins over any name given by setName. Otherwise the
   * stored name is used, or the description when ByteUtils.isEmpty reports the name empty.
   */
  public String getName() {
    if (this.useDescription && getElement() != null) {
      SchemaElement elt = getElement();
      return elt.getName();
    } else {
      return !ByteUtils.isEmpty(name) ? name : description;
    }
  }

  public void setName(String nm) {
    this.name = nm;
  }

  /**
   * Pushes the flag down to every child present now; children added later keep the flag they
   * already have.
   */
  public void setUseDescription(boolean tf) {
    this.useDescription = tf;
    for (int i = 0; i < this.childCount(); i++) {
      DataComponent comp = this.getChild(i);
      comp.setUseDescription(this.useDescription);
    }
  }

  public String getValue() {
    return this.value;
  }

  public void setValue(String val) {
    value = val;
    if (this.value == null) {
      this.value = "";
    }
  }

  public String getComponentValue(int comp) throws AsnException {
    if (comp >= this.childCount()) {
      throw AsnErrors.invalidComponentIndex(this.getDisplayName(), comp);
    }
    DataComponent entry = getChild(comp);
    return entry.getValue();
  }

  /**
   * Writing past the current children is allowed up to the schema's component count. On a node
   * with one child, index 3 adds blank children at 1 and 2 before the one that takes the value.
   */
  public void setComponentValue(int comp, String val) throws AsnException {
    if (comp < 0 || comp >= childLimit()) {
      throw AsnErrors.invalidComponentIndex(this.getDisplayName(), comp);
    }
    DataComponent entry = getOrCreateChild(comp);
    entry.setValue(val);
  }

  public SchemaElement getElement() {
    return this.element;
  }

  /**
   * A null element leaves name and description as they were. A composite element rebinds each
   * existing child, recursively, to its component at the same index.
   */
  public void setElement(SchemaElement el) {
    element = el;
    if (element != null) {
      name = element.getName();
      description = element.getDescription();
      if (element.isComposite()) {
        CompositeElement cel = (CompositeElement)element;
        for (int i = 0; i < childCount(); i++) {
          DataComponent c = getChild(i);
          c.setElement(cel.getComponent(i));
        }
      }
    }
  }

  public boolean isComposite() {
    if(element != null) {
      return element.isComposite();
    }
    return childCount() > 0;
  }

  public DataComponent getComponent(int i) {
    if (this.childCount() <= i) {
      return null;
    } else {
      return getChild(i);
    }
  }

  public int getComponentCount() {
    return childCount();
  }

  // Number of components up to the last one that has to be written
  public int getUsedComponentCount() {
    // Walks back from the last child and stops at the first one that has a value or that is
    // required under a required parent; under an optional parent every trailing empty child is
    // dropped. Example: optional children "a", "", "" give 1, so write emits one value and no
    // separators.
    int i = childCount();
    for (; i > 0; i--) {
      DataComponent cmp = getChild(i - 1);
      if (cmp.isEmpty()) {
        if (isOptional() || cmp.isOptional()) {
          continue;
        }
      }
      break;
    }
    return i;
  }

  public boolean isOptional() {
    return (element == null || element.isOptional());
  }

  public boolean isEmpty() {
    return (this.value ==null || this.value.length() == 0);
  }

  /**
   * A child without an element is bound to the parent's composite component at the index it is
   * about to take; a simple parent element makes that an AsnException 1099.
   */
  public void addComponent(DataComponent comp) {
    int index = childCount();
    DataComponent c = comp;
    if (c.getElement() == null && element != null) {
      if (!element.isComposite()) {
        String msg = "Schema says component " + getDisplayName() +
            " is simple, but document contains composites.";
        throw new AsnException(1099, msg);
      }
      CompositeElement cel = (CompositeElement)element;
      c.setElement(cel.getComponent(index));
    }
    addChild(c);
  }

  public void write(CsvFormat fmt, boolean flag, StringBuilder buf) {
    if(this.isComposite()) {
      // Separators go only between the written components, so with flag false the trailing empty
      // optional components leave no separators behind.
      int n = (flag ? getComponentCount() : getUsedComponentCount());
      for(int i = 0; i < n; i++) {
        DataComponent cmp = getChild(i);
        cmp.write(fmt, flag, buf);
        if(i < n-1) {
          buf.append(fmt.getComponentSeparator());
        }
      }
    } else {
      // A required simple value is written even when empty; an optional one only when it has text.
      if (!this.isOptional()) {
        AbstractDialect.appendValue((FieldDescriptor)this.element, this.getValue(), fmt, buf);
      } else if(!this.isEmpty()) {
        AbstractDialect.appendValue((FieldDescriptor)this.element, this.getValue(), fmt, buf);
      }
    }
  }

  public void validate(DocumentWriter dbw, int rows, RowSink errors) {
    if(this.isComposite()) {
      checkSubComponents(dbw, rows, errors);
    } else {
      DocumentWriter.writeField(dbw, errors, (FieldDescriptor)this.element, this.getValue(), rows, 0);
    }
  }

  @Override
  public Object clone() {
    DataComponent result = new DataComponent();
    result.element = this.element;
    result.name = this.name;
    result.description = this.description;
    result.setUseDescription(useDescription);
    // Children go through addComponent, so a cloned child without an element is bound from this
    // node's schema; a composite clone keeps no value of its own.
    if(this.isComposite()) {
      for (int i = 0; i < childCount(); i++) {
        DataComponent comp = getChild(i);
        result.addComponent((DataComponent) comp.clone());
      }
    } else {
      result.value = this.value;
    }
    return result;
  }

  /**
   * Returns the child at the index, creating it and any missing children before it. Each new child
   * is initialised from the composite element's component at its index, or left blank when there
   * is no element.
   */
  private DataComponent getOrCreateChild(int order2) {
    CompositeElement cel = (CompositeElement)element;
    int l = childCount();
    DataComponent result = null;
    if(order2 < l) {
      result = getChild(order2);
    }
    if (result==null) {
      result = new DataComponent();
      setChildFrom(result, cel, order2);
      if(order2 < l) {
        setChild(result, order2);
      } else if(order2 >= l) {
        for(int i = l; i < order2; i++) {
          DataComponent blank = new DataComponent();
          setChildFrom(blank, cel, i);
          addChild(blank);
        }
        addChild(result);
      }
      result = getChild(order2);
    }
    return result;
  }

  // Without a schema element the number of components is practically unlimited
  private int childLimit() {
    return element == null ? 999999999 : ( (CompositeElement) element).getComponentCount();
  }

  private void setChildFrom(DataComponent cel, CompositeElement pel, int index) {
    if(pel != null) {
      cel.init(pel.getComponent(index));
    }
  }

  private void addError(RowSink errors, int err, String text, DocumentWriter dbw, String reason, int ln, int seg, int comp) {
    errors.addSegment(err, text, dbw.getDocumentName(), dbw.getSegmentName(), "000", "8", reason, ln, seg, comp);
  }

  private void checkSubComponents(DocumentWriter dbw, int seg, RowSink errors) {
    if (errors == null) {
      return;
    }
    DataComponent checked = null;
    // An optional composite is skipped entirely when it has no children or when its first child is
    // empty.
    if(this.isOptional()) {
      if(this.childCount() <= 0)  {
        return;
      }
      checked = this.getChild(0);
      if(checked.isEmpty()) {
        return;
      }
    }
    for(int i = 0; i < this.childCount(); i++) {
      checked = this.getChild(i);
      checked.validate(dbw, i+1, errors);
    }
    // Only the first schema component past the present children is checked; a required one is
    // reported as error 13 at this segment position.
    if (this.element != null) {
      CompositeElement msgCmp = (CompositeElement)this.element;
      if (msgCmp.getComponentCount() > this.childCount()) {
        SchemaElement msgComp = msgCmp.getComponent(this.childCount());
        if (!msgComp.isOptional()) {
          String err = "Sub component " + msgComp.getName() +
            " is required, but it's missing.";
          addError(errors, 13, err, dbw, "1", seg, dbw.getSegmentNumber(seg), dbw.getElementNumber(seg));
        }
      }
    }
  }

}
