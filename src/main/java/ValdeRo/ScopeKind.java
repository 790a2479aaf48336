/*
 * Three scope kinds: database, user, or none.
 */
package ValdeRo;

enum ScopeKind
{
	DATABASE, USER, NONE
}
