/*
 * Empty interface that adds no methods; implementing it only tags a type.
 */
package ValdeRo;

public interface Marker3 {
}
