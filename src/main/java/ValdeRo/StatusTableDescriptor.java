/*
 * Creates a descriptor holding the base class's default definition, with nothing else set up.
 */
package ValdeRo;

class StatusTableDescriptor extends DescriptorBase
{

    public StatusTableDescriptor()
    {
        super(DEFAULT_DEFINITION);
    }
}
