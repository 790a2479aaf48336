/*
 * Two-valued option with the constants YES and NO.
 */
package ValdeRo;

enum YesNoOption
{
  YES, NO;
}
