/*
 * Declares a data type that adds nothing to DataType.
 */
package ValdeRo;

class SimpleDataType extends DataType {
}
