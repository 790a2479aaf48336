package ValdeRo;

import java.sql.Types;

/**
 * The parameters of a statement as the server describes them when it prepares it.
 */
class ParameterMetadata
{
    private final FieldDescriptor[] parameters;

    /**
     * @param parameters The described parameters, or null where the server describes none.
     */
    ParameterMetadata(FieldDescriptor[] parameters)
    {
        this.parameters = parameters == null ? new FieldDescriptor[0] : parameters;
    }

    /**
     * Returns the java.sql.Types code of a parameter (from 0); VARCHAR where it is not described.
     */
    public int getParameterType(int index)
    {
        return index < parameters.length ? parameters[index].getType() : Types.VARCHAR;
    }
}
