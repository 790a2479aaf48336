/*
 * Case-insensitive string comparison, lowercasing under a fixed locale, and mapping of the
 * spellings a digest algorithm may be given in onto one canonical name. The comparison either
 * defers to String.equalsIgnoreCase or, when a locale is given, compares lower-case and then
 * upper-case forms under it; normalizeDigestAlgorithm goes through toLowerRoot so its matching
 * ignores case. The last methods delegate to JsonPathConverter and StringUtils.
 */
package ValdeRo;

import java.util.Locale;

class StringHelper {
    /**
     * A fixed locale, so lowercasing does not follow the machine's default locale.
     */
    private static final Locale ROOT_LOCALE = new Locale("");

    public static boolean equalsIgnoreCase(String a, String b) {
        return equalsIgnoreCaseLocale(a, b, null);
    }

    public static boolean equalsIgnoreCaseLocale(String a, String b, Locale locale) {
        if (a != null && b != null) {
            // Strings of different length are rejected before any case mapping.
            if (a.length() != b.length()) {
                return false;
            } else if (locale == null) {
                return a.equalsIgnoreCase(b);
            } else if (a.equals(b)) {
                return true;
            } else {
                // Lower-case forms are compared first; if they differ, their upper-case forms are
                // tried, which catches characters whose lower-case mappings differ but whose
                // upper-case ones agree.
                String aNew = a.toLowerCase(locale);
                String bNew = b.toLowerCase(locale);
                if (aNew.equals(bNew)) {
                    return true;
                } else {
                    aNew = aNew.toUpperCase(locale);
                    bNew = bNew.toUpperCase(locale);
                    return aNew.equals(bNew);
                }
            }
        } else {
            // Two nulls are equal; a null against a string is not.
            return a == null && b == null;
        }
    }

    public static String toLowerRoot(String text) {
        return text != null ? text.toLowerCase(ROOT_LOCALE) : null;
    }

    public static String normalizeDigestAlgorithm(String algorithm) {
        if (algorithm == null) {
            algorithm = "";
        }

        // Lowercasing lets any case match, so "SHA256" and "sha-256" both give "sha-256"; each
        // name is also accepted in a dotted identifier form.
        algorithm = toLowerRoot(algorithm);
        String def = null;
        // A null or empty name returns an empty string rather than throwing.
        if (algorithm.equals("")) {
            def = "";
        } else if (!algorithm.equals("sha1") && !algorithm.equals("sha-1") && !algorithm.equals("1.3.14.3.2.26")) {
            if (!algorithm.equals("md5") && !algorithm.equals("1.2.840.113549.2.5")) {
                if (!algorithm.equals("sha-256") && !algorithm.equals("sha256") && !algorithm.equals("2.16.840.1.101.3.4.2.1")) {
                    if (!algorithm.equals("sha-384") && !algorithm.equals("sha384") && !algorithm.equals("2.16.840.1.101.3.4.2.2")) {
                        if (!algorithm.equals("sha-512") && !algorithm.equals("sha512") && !algorithm.equals("2.16.840.1.101.3.4.2.3")) {
                            if (!algorithm.equals("sha-224") && !algorithm.equals("sha224") && !algorithm.equals("2.16.840.1.101.3.4.2.4")) {
                                // Any other name throws AsnException with code 1099.
                                throw new AsnException(1099, "Unsupported hash algorithm.");
                            }

                            def = "sha-224";
                        } else {
                            def = "sha-512";
                        }
                    } else {
                        def = "sha-384";
                    }
                } else {
                    def = "sha-256";
                }
            } else {
                def = "md5";
            }
        } else {
            // SHA-1 is the only name returned without a hyphen.
            def = "sha1";
        }

        return def;
    }

    /**
     * Normalizes a JSON path as a query writes it ($.a.b[x]) into the path of the JSON buffer
     * (see {@link JsonPathConverter#convert(String)}).
     */
    public static String normalize(String path) {
        return JsonPathConverter.convert(path);
    }
    /** Tells whether two names are the same, case aside (two nulls are). */
    public static boolean isSame(String a, String b) {
        // With a null locale, the comparison is String.equalsIgnoreCase after the length check.
        return equalsIgnoreCase(a, b);
    }

    /** Tells whether a text is null, empty or only white space. */
    public static boolean isBlank(String text) {
        return StringUtils.isBlank(text);
    }
}
