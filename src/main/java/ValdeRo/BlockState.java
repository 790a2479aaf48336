/*
 * Three states: inside a block, failed, or outside a block.
 */
package ValdeRo;

enum BlockState {
  InBlock,
  Failed,
  OutOfBlock;
}
