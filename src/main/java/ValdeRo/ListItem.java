package ValdeRo;

/**
 * An element of a list that holds its items as objects ({@link ObjectArrayList},
 * ElementList2): the lists hand their items back as this type.
 */
public interface ListItem
{
}
