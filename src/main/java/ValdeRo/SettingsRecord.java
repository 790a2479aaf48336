/*
 * Typed view over a tagged record whose fields sit at fixed indexes. Each getter decodes one
 * field, with a default where one is passed, and each setter encodes a value into the same index.
 * The constructor stamps the record with tag 18 and tag class 192.
 */
package ValdeRo;

class SettingsRecord extends TaggedRecord {

  public String getName() {
    return readString(getField(0), null);
  }

  public long getNumber() {
    return readLong(getField(1), 0L);
  }

  public boolean getFlag() {
    return readBoolean(getField(2), false);
  }

  /**
   * No default is passed here or in getLevel, so hasCode and hasLevel tell whether the field is
   * present.
   */
  public int getCode() {
    return readInt(getField(3));
  }

  public int getLevel() {
    return readInt(getField(4));
  }

  public long getStartTime() {
    return readLong(getField(9), 0L);
  }

  /**
   * End time is decoded and encoded as unsigned, unlike start time at index 9.
   */
  public long getEndTime() {
    return readUnsignedLong(getField(10), 0L);
  }

  public boolean hasCode() {
    return hasField(3);
  }

  public boolean hasLevel() {
    return hasField(4);
  }

  public boolean hasOptions() {
    return hasField(5);
  }

  public boolean hasStartTime() {
    return hasField(9);
  }

  public boolean hasEndTime() {
    return hasField(10);
  }

  public void setName(String config) {
    setField(encodeString(config), 0);
  }

  public void setNumber(long size) {
    setField(encodeLong(size), 1);
  }

  public void setFlag(boolean mode) {
    setField(encodeBoolean(mode), 2 );
  }

  public void setCode(int tx) {
    setField(encodeInt(tx), 3);
  }

  public void setLevel(int expr) {
    setField(encodeInt(expr), 4);
  }

  public void setOptions(FlagField flag) {
    setField(flag, 5);
  }

  public void setEntries(ListField entries) {
    setField(entries, 6);
  }

  public void setStartTime(long mode) {
    setField(encodeLong(mode), 9);
  }

  public void setEndTime(long mode) {
    setField(encodeUnsignedLong(mode), 10);
  }

  /**
   * Create a new instance.
   */
  public SettingsRecord() {
    setTag(encodeUnsignedLong(18L));
    setTagClass(192);
  }

}
