/*
 * Three named completion states, with no fields or methods.
 */
package ValdeRo;

public enum CompletionStatus
{
    Complete,
    None,
    Partial
}
