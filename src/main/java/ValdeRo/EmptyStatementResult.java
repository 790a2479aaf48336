/*
 * Marker subtype of StatementResult that adds no fields or behaviour.
 */
package ValdeRo;

class EmptyStatementResult extends StatementResult {
}
