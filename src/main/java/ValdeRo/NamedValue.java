/*
 * Holds a name, label, description and text; getText passes text through TextUtil.valueOrDefault
 * with an empty-string default.
 */
package ValdeRo;

public class NamedValue
{
    public NamedValue()
    {
    }

    public String name;
    public String label;
    public String description;
    public String text;
    /**
     *
     * @return text of named value
     */
    public String getText()
    {
        return TextUtil.valueOrDefault(text, "");
    }
}
