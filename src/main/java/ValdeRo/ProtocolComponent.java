package ValdeRo;

/**
 * A component that owns a {@link ProtocolSettings}: the settings keep it as their target.
 */
interface ProtocolComponent {
}
