package ValdeRo;

/**
 * A row that a feed writes: a script {@link Item}, whose attributes are the columns; the type
 * of a column may stand beside it as the attribute {@code name@type}.
 */
public class Row extends Item {
}
