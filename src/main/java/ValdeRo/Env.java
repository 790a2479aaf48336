package ValdeRo;

/**
 * The information of the driver under the name that the connection options give it: the same
 * members as {@link DriverInfo} (such as {@code getProductInfo("RealDB")}).
 */
public class Env extends DriverInfo {
}
