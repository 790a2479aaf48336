/*
 * Marker interface that adds no members to Service.
 */
package ValdeRo;

public interface ServiceExtension extends Service {
}
