/*
 * Builds text from text, name, number, value and tag parts; each append returns the writer so
 * calls chain, and writeTo appends to a StringBuilder.
 */
package ValdeRo;

public interface FluentTextWriter
{

    FluentTextWriter appendText(String textToBeAppended);
    FluentTextWriter appendName(String textToBeAppended);
    FluentTextWriter appendNumber(long textToBeAppended);
    FluentTextWriter appendValue(String textToBeAppended);
    FluentTextWriter appendTag(String textToBeAppended); 
    String getText();
    String getName();
    String getValue();

    String getTag();
    void writeTo(StringBuilder toAppendTo);
}
