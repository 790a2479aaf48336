package ValdeRo;

/**
 * The hash (MIC) algorithms of a signature by OID and name: {@link HashAlgorithms} under the name
 * the AS2 components use.
 */
class SignatureAlgorithms extends HashAlgorithms {
}
