package ValdeRo;

/**
 * What is told of the changes of a block of rows, as its kinds say (RowMaskListener: the rows a
 * filter masks).
 */
public interface ChangeListener
{
}
