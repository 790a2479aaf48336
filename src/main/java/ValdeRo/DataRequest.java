package ValdeRo;

/**
 * A request a component receives; each kind of request adds what it carries.
 */
class DataRequest {
}
