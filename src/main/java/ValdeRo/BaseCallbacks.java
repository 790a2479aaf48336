package ValdeRo;

/**
 * The callbacks a component makes to its owner; each kind of component adds its own.
 */
public interface BaseCallbacks {
}
