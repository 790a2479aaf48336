package ValdeRo;

/**
 * The listener a {@link ParserWrapper} forwards the events of its parser to: those of a
 * {@link ParserListener}.
 */
public interface ParserCallback extends ParserListener
{
}
