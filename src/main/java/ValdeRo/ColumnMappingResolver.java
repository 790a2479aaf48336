/*
 * Maps column names through a lenient key-value table parsed from mapping text, and falls back to
 * the base class lookup depending on the table node's mode. loadMappings builds the table and
 * reset(true) discards it. While the table is absent, mapColumn returns null and isMapped returns
 * false, but lookupAlias, getNameCount and getNameAt need loadMappings to have run first.
 */
package ValdeRo;

import java.util.Hashtable;

class ColumnMappingResolver extends ColumnResolverBase {

  private int mode;
  private KeyValueTable fd;
  
  public ColumnMappingResolver(DataConnection connection, int pti, TableNode tableNode) throws Exception {
    super(connection, pti, tableNode);
    this.mode = MappingConfig.getMode(tableNode);
  }
  
  // Mode 0 allows both lookups, 1 only the mapping table, 2 only the base lookup
  private boolean allowsFirstMode() {
    return this.mode == 1 || this.mode == 0;
  }
  
  private boolean allowsSecondMode() {
    return this.mode == 2 || this.mode == 0;
  }
  
  private String findMapped(String rp) {
    // Scans the keys in order with StringUtils.sameName and returns the value of the first match,
    // so among duplicate keys the earliest wins; null means no key matched.
    for (int i = 0; i < this.fd.keyCount(); i++) {
      if (StringUtils.sameName(rp, this.fd.keyAt(i))) {
        return this.fd.valueAt(i);
      }
    }
    return null;
  }
  
  @Override
  protected String normalizeColumn(String originalColumn) {
    return StringUtils.isNullOrEmpty(originalColumn) ? "/*/*" : originalColumn;
  }
  
  @Override
  protected void reset(boolean useServerSidePrecomputed) throws Exception {
    if (useServerSidePrecomputed) {
      this.fd = null;
    }
  }
  
  @Override
  protected boolean isMapped(String dbColumn, int dataType) {
    return this.fd != null && this.fd.find(resolveName(dbColumn, dataType, true));
  }
  
  @Override
  protected String lookupAlias(String as) throws Exception {
    return this.fd.find(as) ? this.fd.current() : null;
  }
  
  @Override
  protected int getNameCount() {
    return this.fd.nameCount();
  }
  
  @Override
  protected String getNameAt(int index) {
    return this.fd.nameAt(index);
  }
  
  @Override
  protected boolean[] loadMappings(String mappingText, String rawValue) {
    this.fd = new KeyValueTable();
    this.fd.setLenient(true);
    this.fd.setSource(mappingText);
    this.fd.parse();
    // The flag comes out true when the trimmed raw value does not end in ']'. For example, "a=b"
    // gives true and "[a=b] " gives false. The client-side filter flag is always false.
    boolean useServerSidePrecomputed = rawValue.trim().endsWith("]");
    useServerSidePrecomputed = !useServerSidePrecomputed;
    boolean useClientSideFilter = false;
    return new boolean[] { useServerSidePrecomputed, useClientSideFilter };
  }
  
  @Override
  protected String mapColumn(String columnName) {
    if (this.fd == null) {
      return null;
    }
    String pc = null;
    if (this.allowsFirstMode()) {
      pc = this.findMapped(columnName);
    }
    // An empty mapped value counts as no match, so in mode 0 the base lookup gets a second try. In
    // mode 1 the result stays null or empty.
    if (StringUtils.isNullOrEmpty(pc) && this.allowsSecondMode()) {
      pc = super.mapColumn(columnName);
    }
    return pc;
  }
  
  @Override
  protected void countColumn(String columnName, final Hashtable<String, int[]> n) {
    int[] hp;
    if (n.containsKey(columnName)) {
      hp = n.get(columnName);
    } else {
      // A new name starts at {1, 0}, and the increment below turns it into {1, 1}. An existing
      // entry only has its second slot raised, so three calls for one name leave {1, 3}.
      hp = new int[] {
        1,
        0
      };
    }
    hp[1]++;
    n.put(columnName, hp);
  }
}
