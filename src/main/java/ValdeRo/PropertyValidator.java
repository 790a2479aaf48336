/*
 * Checks property values taken from a context table against arrays of validators keyed by property
 * name, gathering failure messages into one text. Context values and PropertyInfo entries are both
 * looked up by lower-cased name, while the validation map keys are used as given. Callers run
 * validate first and then checkErrors, which throws a single error holding every message appended
 * so far.
 */
package ValdeRo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class PropertyValidator
{
    private final Hashtable<String, Object> context;
    private final TypeConverter converter;
    private final HashMap<String, PropertyInfo> propertyInfos;
    private final StringBuilder errors;
    /**
     * Read from the "isunittest" entry of the context, defaulting to false; its only effect is to
     * sort the validation keys so messages come out in a stable order.
     */
    private final boolean unitTest;

    public PropertyValidator(Hashtable<String, Object> context, List<PropertyInfo> properties, TypeConverter converter)
    {
        this.context = context;
        this.converter = converter;
        this.errors = new StringBuilder();
        this.unitTest = StringUtils.toBoolean( (String)context.get("isunittest"), false);

        this.propertyInfos = new HashMap<String, PropertyInfo>();
        if (properties != null)
            for (int i = 0; i < properties.size(); ++i)
            {
                PropertyInfo prop = properties.get(i);
                // keyed by the lower-case property name
                this.propertyInfos.put( prop.name.toLowerCase(), prop);
            }
    }

    public void validate(HashMap<String, Validator[]> validation)
        throws SqlException
    {
        if(validation ==null || validation.size()==0)
            return;

        String[] keys;
        if(this.unitTest)
            keys = StringUtils.sortedKeys( validation);
        else
            keys = StringUtils.keyArray( validation);

        for (String keyBackcompat : keys)
        {
            String keyFromContext = keyBackcompat.toLowerCase();
            // Context keys must therefore be stored in lower case; a property with no value in the
            // context is skipped without any check.
            Object value = this.context.get(keyFromContext);
            if (value != null)
                this.validateProperty(keyFromContext, value, validation.get(keyBackcompat));
        }
    }

    /**
     * Never returns a non-null value: it throws when any message was collected and otherwise
     * returns null. Messages are never cleared, so a second call throws again.
     */
    public SqlException checkErrors()
        throws SqlException
    {
        if (this.errors.length() > 0)
        {
            throw ErrorFactory.create(
                new ErrorMessage.Builder()
                    .message (this.errors.toString())
                    .source (ProtocolCategory.CORE)
                    .code(327683)
                    .build()
            );
        }
        return null;
    }

    private void validateProperty(String name, Object value, Validator[] validators)
        throws SqlException
    {
        //no need for any validators...
        if(validators==null || validators.length==0)
            return;

        List<String> validationNotes = new ArrayList<String>();

        PropertyInfo prop = this.propertyInfos.get(name);
        if (prop == null)
        {
            // A property with validators but no matching PropertyInfo is skipped without reporting
            // an error.
            return;
        }
        String label = prop.caption;

        for (Validator validator : validators)
        {
            ValidationResult result = validator.validate( prop, value, this.converter);
            if (!result.isValid())
            {
                validationNotes.add(result.getMessage());
                // A fatal failure stops the remaining validators and reports the messages
                // collected so far, the fatal one included.
                if (result.isFatal())
                {
                    this.appendErrors(label, validationNotes.size(), validationNotes);
                    return;
                }
            }
        }

        int i = validationNotes.size();
        if (i > 0)
            appendErrors(label, i, validationNotes);
    }

    private void appendErrors(String propName, int len, List<String> validationErrors)
    {
        // Each property adds a block that opens with CRLF, a dash rule and a heading whose plural
        // follows the count, then one bullet per message joined by CRLF; two messages for caption
        // Port give "Validation errors for property 'Port': " and two bullet lines.
        this.errors.append("\r\n");
        StringBuilder builder = new StringBuilder();
        builder.append("------------------------------------------------").append("\r\n")
                .append("Validation error" + (len == 1 ? "" : "s") + " for property '" + propName + "': ").append("\r\n");
        for (int i = 0; i < len; i++)
        {
            if (i > 0) builder.append("\r\n");
            builder.append( "\u2022 ").append( validationErrors.get(i));
        }
        this.errors.append(builder);
    }


}
