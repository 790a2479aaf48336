/*
 * Decides whether a server certificate chain is accepted and logs each decision.
 * validateCertificateChain compares the decoded chain with an sslcert setting that may be empty or
 * "trusted", "*", thumbprints or key thumbprints separated by semicolons, or an RSA public key
 * block. Its connection-based and logger-based wrappers pass no connection id. An instance takes
 * certificate callbacks for one connection, reading "sslcert", "logger" and "connectionid" from it
 * and passing the final accept flag to resultHandler. installServerCert configures an SslSettings
 * engine with a server certificate.
 */
package ValdeRo;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class CertValidator {
    /**
     * Every string given to addMessage, kept in call order.
     */
    protected Vector messages = new Vector();
    /**
     * Source of the "sslcert", "logger" and "connectionid" values read by handleCertificate and
     * addMessage.
     */
    protected Query2 connection = null;
    /**
     * Bytes of the last certificate that handleCertificate sent through validateCertificate.
     */
    protected byte[] certBytes = null;
    /**
     * Messages from addLogEntry; the level is not stored.
     */
    protected Vector log = new Vector();
    protected boolean enabled = true;
    private String trustedCert = null;
    private String sslCert = null;
    private String sslKey = null;
    private String sslRootCert = null;
    private String sslCrl = null;
    private boolean checkEnabled = true;

    /**
     * handleCertificate asks it whether to skip validation and always reports the final accept
     * flag to it.
     */
    public CertificateHandler resultHandler = CertificateHandlers.DEFAULT;
    /**
     * Passed unchanged to resultHandler.onCertificate.
     */
    public Object userData = null;

    /**
     * Any failure, including reading the logger, is ignored so logging never interrupts a
     * connection.
     */
    public static void logCertificateToConnection(Query2 con, String filename, String status, byte[] certBytes, boolean accepted) {
        try {
            logCertificate((Logger2) con.getObject("logger"), filename, status, certBytes, accepted);
        } catch (Exception e) {
        }
    }

    /**
     * Logs at level 2 without first checking whether that level is enabled.
     */
    public static void logCertAccepted(String connId, Logger2 logger, String issued, boolean accepted) {
        try {
            if(logger != null) {
                logger.log(2, LogCategory2.CERTIFICATE.withConnectionId(connId),
                    "Certificate validation complete. Server Certificate: [{0}] Accepted: {1}",
                    issued, StringUtils.toText(accepted));
            }
        } catch(Exception e) {
            // Logging failures should not stop us from connecting
        }
    }

    public static void logCertificate(Logger2 logger, String filename, String status, byte[] certBytes, boolean accepted) {
        logValidationResult(null, logger, filename, status, certBytes, accepted);
    }

    /**
     * The level 4 check runs before the certificate is hex encoded, so the encoding is skipped
     * when the level is off.
     */
    public static void logValidationResult(String connId, Logger2 logger, String filename, String status, byte[] certBytes, boolean accepted) {
        try {
            if(logger != null) {
                if (logger.isEnabled(4, LogCategory2.CERTIFICATE)) {
                    logger.log(4, LogCategory2.CERTIFICATE.withConnectionId(connId),
                        "Certificate validation complete. User Authorized SSL Cert: [{0}] Server Cert: [{1}] Accepted: {2}, Status: {3}",
                        filename, StringUtils.toHex(certBytes), StringUtils.toText(accepted),
                        status);
                }
            }
        } catch(Exception e) {
            // Logging failures should not stop us from connecting
        }
    }

    /**
     * With two server certificates the text reads "Server Certs:" followed by "Server Cert0:
     * [hex]" and "Server Cert1: [hex]", each line ending in CRLF. Null lists and disabled level 5
     * log nothing.
     */
    public static void logCertChain(Logger2 logger, ArrayList<byte[]> certs, boolean server) {
        try {
            if(logger != null) {
                if (logger.isEnabled(5, LogCategory2.CERTIFICATE)) {
                    if (certs != null) {
                        StringBuilder sb = new StringBuilder();
                        if(server) {
                            sb.append("Server Certs:\r\n");
                        } else {
                            sb.append("Client Certs:\r\n");
                        }
                        for (int i=0; i < certs.size(); i++) {
                            if(server) {
                                sb.append("Server Cert");
                            } else {
                                sb.append("Client Cert");
                            }
                            sb.append(StringUtils.format(
                                    "{0}: [{1}]\r\n",
                                    new String[]{
                                            i+"",
                                            StringUtils.toHex(certs.get(i))}));
                        }

                        logger.log(5,
                            LogCategory2.CERTIFICATE, sb.toString());
                    }
                }
            }
        } catch(Exception e) {
            // Logging failures should not stop us from connecting
        }
    }

    /**
     * Returns didAccept unchanged when there is no connection; otherwise validates against the
     * connection's sslcert setting and logger.
     */
    public static boolean validateCertificate(Query2 con, String issued, byte[] wireCert, boolean didAccept)
        throws CredentialException {
        boolean result = didAccept;

        if(con == null) {
            return result;
        }

        return validateCertificateChain(null, con.getString("sslcert"),
            (Logger2) con.getObject("logger"), issued, wireCert, didAccept);
    }

    public static boolean validateWithLogger(String sslCert, Logger2 logger, String issued, byte[] wireCert, boolean didAccept)
        throws CredentialException {
        return validateCertificateChain(null, sslCert, logger, issued, wireCert, didAccept);
    }

    /**
     * Returns true only for the "*" setting or a pin match; the empty and "trusted" settings
     * return didAccept. Any Throwable, such as a chain that cannot be decoded, makes the result
     * false. The chain is logged only when it was decoded and no early return happened.
     */
    public static boolean validateCertificateChain(String connId, String sslCert, Logger2 logger, String issued, byte[] wireCert, boolean didAccept)
        throws CredentialException {
        boolean result = false;
        ArrayList certs = null;
        String cert = sslCert;

        try {
            // Empty, null or "trusted" in any case leaves the decision to the caller. The chain is
            // decoded only to log each certificate when the caller has not already accepted it.
            if ((cert == null) || (cert.length() <= 0) || (cert.toLowerCase().equals("trusted"))) {
                if (!didAccept) {
                    CertCollector certColl = new CertCollector();
                    CertificateDecoder certDecoder = new CertificateDecoder(certColl);

                    certDecoder.setFormat(9);
                    certDecoder.setEncodedChain(wireCert);
                    certDecoder.decode();
                    certs = certColl.getCertificates();

                    for (int i=0; i < certs.size(); i++) {
                        certDecoder.setEncoded((byte[])certs.get(i));
                        logCertAccepted(connId, logger, describeCertificate(certDecoder), didAccept);
                    }
                }

                // Here the issued string is logged as the status.
                logValidationResult(connId, logger, cert, issued, wireCert, didAccept);

                return didAccept;
            } else if(cert.equals("*")) {
                // Bypass validation and accept all
                result = true;
                // "*" accepts any chain without decoding it, so certs stays null and no chain is
                // logged.
                logValidationResult(connId, logger, cert, "OK", wireCert, result);
            } else {
                CertCollector certColl = new CertCollector();
                CertificateDecoder certDecoder = new CertificateDecoder(certColl);

                certDecoder.setFormat(9);
                certDecoder.setEncodedChain(wireCert);
                certDecoder.decode();
                certs = certColl.getCertificates();

                // Let's check if the certs are in the config as thumbprints or public key
                cert = cert.replaceAll(" ","");
                // Spaces and colons are removed so formatted thumbprints match, for example
                // "AB:CD; EF" becomes "ABCD;EF", which the split below turns into "ABCD" and "EF".
                cert = cert.replaceAll(":","");

                String[] certsToCheck = null;
                CertificateDecoder certDecoder2 = new CertificateDecoder();
                if(cert.indexOf(";") > -1) {
                    certsToCheck = cert.split(";");
                } else {
                    certsToCheck = new String[]{cert};
                }

                // The first pinned value matching any certificate's thumbprint or key thumbprint,
                // ignoring case, accepts the chain. The order is pinned values first, then chain
                // certificates.
                for(String curCert : certsToCheck) {
                    for(int i=0; i < certs.size(); i++) {
                        certDecoder2.reset();
                        certDecoder2.setEncoded((byte[])certs.get(i));
                        // This overwrites cert, so the key check below uses the untouched sslCert.
                        cert = describeCertificate(certDecoder2);

                        if(!didAccept)
                            logCertAccepted(connId, logger, cert, didAccept);

                        if(curCert.equalsIgnoreCase(certDecoder2.getThumbprint())) {
                            logValidationResult(connId, logger, sslCert, "OK", wireCert, true);
                            result = true;
                            return result;
                        } else if(curCert.equalsIgnoreCase(certDecoder2.getKeyThumbprint())) {
                            logValidationResult(connId, logger, sslCert, "OK", wireCert, true);
                            result = true;
                            return result;
                        }
                    }
                }

                // A setting that starts with the RSA public key header is decoded as text and
                // compared byte for byte with every chain certificate.
                if(sslCert.startsWith("-----BEGIN RSA PUBLIC KEY-----")) {
                    CertCollector certColl2 = new CertCollector();
                    certDecoder2.reset();
                    certDecoder2.setCallback(certColl2);
                    certDecoder2.setFormat(9);
                    certDecoder2.setEncodedText(sslCert);
                    certDecoder2.decode();
                    ArrayList certs2 = certColl2.getCertificates();
                    for(int j=0; j < certs.size(); j++) {
                        for (int i=0; i < certs2.size(); i++) {
                            if(StringUtils.bytesEqual(
                                (byte[])certs.get(j),
                                (byte[])certs2.get(i))) {

                                logCertificate(logger, sslCert, "OK", wireCert, true);

                                result = true;
                                return result;
                            }
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            result = false;
        }

        if(certs != null)
            logCertChain(logger, certs, true);

        return result;
    }

    /**
     * Throws RuntimeException when loading the file, reading the text, checking the PEM trailer or
     * setting the encoded certificate fails. A failure to add CA certificates is only logged.
     */
    public static void installServerCert(String sslServerCert,
        SslSettings sslEngine, Logger2 logger, String id) {
        boolean useLocalFiles = false;
        String encodedCert = null;

        // When the value names a file, the file is loaded first and the encoded setCertificate
        // step below is skipped.
        if(StringUtils.isFile(sslServerCert)) {
            try {
                sslEngine.loadCertificateFile(sslServerCert);

                useLocalFiles = true;
            } catch (Exception e) {
                if(logger != null) {
                    logger.log(4, LogCategory2.SSL.withConnectionId(id).withDetail("SSLServerCert File"),
                        StringUtils.describe(e));
                }

                throw new RuntimeException("Set SSL server certificate failed: " + e);
            }
        }

        try {
            // The value is read as text whether or not it named a file, and used for the trailer
            // check and the CA setting.
            encodedCert = StringUtils.readText(sslServerCert, false);
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }

        if(!StringUtils.isNullOrEmpty(encodedCert)) {
            int begin = encodedCert.indexOf("-----BEGIN");

            if(begin != -1) {
                // Any text containing "-----BEGIN" must also contain "-----END" after it,
                // otherwise setup stops here.
                int end = encodedCert.indexOf("-----END", begin + 5);

                if(end == -1)
                    throw new RuntimeException(
                        "Invalid certificate, could not find trailer after -----BEGIN");
            }
        }

        if(!useLocalFiles && ((encodedCert != null) && (encodedCert.length() > 0))) {
            try {
                sslEngine.setCertificate(9, encodedCert, "", "*");
            } catch(Exception e) {
                if(logger != null) {
                    logger.log(4, LogCategory2.SSL.withConnectionId(
                        id).withDetail("SSLServerCert Encoded"), StringUtils.describe(e));
                }

                throw new RuntimeException("Set SSL server certificate failed: " + e);
            }
        }

        try {
            if((encodedCert != null) && (encodedCert.length() > 0)) {
                // Non-empty text is also passed as the engine's CA certificates, both for file and
                // inline input.
                sslEngine.config("SSLServerCACerts=" + encodedCert);
            }
        }
        catch (Exception e) {
            if (logger != null) {
                logger.log(4, LogCategory2.SSL.withConnectionId(id).withDetail(
                        "SSLServerCACert"), StringUtils.describe(e));
            }
        }

    }

    /**
     * Adds the connection id to the category only when one is given, then logs at level 4.
     */
    public static void logSslStatus(Logger2 logger, LogCategory id, String connId, String description){
        if (logger == null){
            return;
        }

        if(!StringUtils.isNullOrEmpty(connId))
            id = id.withConnectionId(connId);

        logger.log(4, id, "SSLStatus: " + description);
    }

    public static String describeCertificate(CertificateDecoder certDecoder) {
        return StringUtils.format(
            "Subject: {0} SubjectAltNames: {1} Issuer: {2} Expires: {3}",
            new String[] {certDecoder.getSubject(), certDecoder.getSubjectAltNames(),
                certDecoder.getIssuer(), certDecoder.getExpirationDate()});
    }

    /**
     * Joins the alternative names whose value is a String with ", ", so entries [2, "host1"] and
     * [2, "host2"] give "host1, host2". A parsing failure yields "<could not parse>" but still
     * reports subject, issuer and expiry.
     */
    public static String describeX509Certificate(X509Certificate cert) {
        String subject = "";

        try {
            StringBuilder sb = new StringBuilder();
            Collection values = cert.getSubjectAlternativeNames();
            if (values != null) {
                Iterator i = values.iterator();
                while (i.hasNext()) {
                    List curValues = (List)i.next();
                    if (curValues.size() == 2) {
                        Object key = curValues.get(1);
                        if (key instanceof String) {
                            if (sb.length()>0) {
                                sb.append(", ");
                            }
                            sb.append(curValues.get(1));
                        }
                    }
                }
            }

            subject = sb.toString();
        } catch(CertificateParsingException e) {
            subject = "<could not parse>";
        }

        return StringUtils.format(
            "Subject: {0} SubjectAltNames: {1} Issuer: {2} Expires: {3}",
            new String[] {
                    cert.getSubjectDN().toString(), subject,
                    cert.getIssuerDN().toString(),
                    cert.getNotAfter().toString()});
    }

    /**
     * Gathers decoded certificates from onBlockFlag callbacks in arrival order; the other
     * callbacks are ignored. getCertificates returns null until the first block arrives.
     */
    static class CertCollector implements DataCallback {
        private ArrayList<byte[]> certificates;

        public ArrayList<byte[]> getCertificates() {
                return this.certificates;
        }

        @Override
        public void onEntry(int type, String key, String value){}

        @Override
        public void onBlock(byte[] data, String key,
            String filename, String licence, int os, int size){}

        @Override
        public void onBlockFlag(byte[] data, String key,
            String filename, String licence, boolean connectVisa){

            if(this.certificates == null) {
                this.certificates = new ArrayList<>();
            }
            this.certificates.add(data);
        }
    }

    public void setParameter(String key, String value) {
    }

    public void onProgress(int currentSize) {
    }

    public void onMessageType(int messageType) {
    }

    public void addLogEntry(int level, String message) {
        this.log.add(message);
    }

    /**
     * accepted is a one-element array the caller reads back, so the decision is returned by
     * writing accepted[0].
     */
    public void handleCertificate(byte[] certData, String certHash,
        String certHashAlgorithm, String providerPath, boolean[] accepted) {
        // When validation is skipped or the caller already accepted, the result is only logged and
        // accepted[0] stays as it is.
        if(resultHandler.skipValidation() || accepted[0]) {
            try {
                logCertificateToConnection(connection,
                    connection.getString("sslcert"), providerPath, certData, accepted[0]);
            } catch(Exception e) {
            }
        } else {
            try {
                // Replaces the caller's flag with the outcome of checking against the connection's
                // sslcert setting.
                accepted[0] = validateCertificate(connection, providerPath,
                    certData, accepted[0]);

                this.certBytes = certData;
            } catch(Exception e) {
            }
        }

        // Runs in both branches, so resultHandler always sees the final flag; its failures are
        // ignored.
        try {
            resultHandler.onCertificate((Logger2) connection.getObject("logger"), certData,
                this.userData, accepted);
        } catch(Exception e) {
        }
    }

    /**
     * The message is stored before logging, so it is kept even if reading the connection fails.
     */
    public void addMessage(String message) {
        this.messages.add(message);

        try {
            Logger2 lg = (Logger2) connection.getObject("logger");

            if(lg != null)
                lg.log(5, LogCategory2.CERTIFICATE.withConnectionId(connection.getString("connectionid")), message);
        } catch(CredentialException e) {
        }
    }
}
