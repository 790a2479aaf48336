/*
 * Masks credential values in log messages and forwards the result to the ConnectionLogger given at
 * construction, which also supplies the log target and the masking flag. When masking is on, log
 * blanks the values of a fixed set of key names written in JSON or XML form, while maskSecrets
 * replaces one separately set secret string held in shared state.
 */
package ValdeRo;

class SecretMaskingLogger extends LoggerBase {
    private ConnectionLogger settings = null;
    private String secretValue = "";
    
    public SecretMaskingLogger(ConnectionLogger settings) {
        super(null, new Object());
        this.settings = settings;
        // With null settings the defaults stay in place and log forwards nothing.
        if (this.settings != null) {
            this.setLogTarget(this.settings.getLogTarget());
            this.setMaskSensitive(this.settings.isMaskSensitive());
        }
    }
    
    public void setSecretValue(String secretValue) {
        this.secretValue = secretValue;
    }
    
    @Override
    protected String maskSecrets(String text) {
        // Masking is skipped when no secret has been set or masking is off.
        if (this.secretValue.length() > 0 && this.isMaskSensitive()) {
            String newText = text.replace(this.secretValue, "******");
            return newText;
        }
        return text;
    }
    
    @Override
    public void log(int lvl, String msg, String prefix) {
        if (this.isMaskSensitive()) {
            // Matching is case-sensitive, so two keys appear in both capitalizations.
            String[] secretNames = new String[] {"clientSecret", "accessToken", 
                                "refreshToken", "secretAccessKey", "sessionToken",
                                "SecretAccessKey", "SessionToken"};
            
            for (int i=0; i < secretNames.length; i++) {
                String sn = secretNames[i];
                // The JSON form takes precedence: if it occurs, the XML form of that name is not
                // scanned.
                if (msg.contains("\"" + sn + "\":")) {
                    String sectionStart = "\"" + sn + "\":";
                    int begin = msg.indexOf(sectionStart);
                    while (begin >= 0) {
                        begin = msg.indexOf("\"", begin + sectionStart.length()); // opening quote of the value
                        if (begin >= 0) {
                            int end = msg.indexOf("\"", begin + 1); // closing quote of the value
                            if (end >= 0) {
                                msg = msg.substring(0, begin) + "******" + msg.substring(end); // msg without secret
                                // Searching resumes past the inserted mask so the same key is not
                                // matched again.
                                begin = msg.indexOf(sectionStart, begin + "******".length()); // next occurrence
                            } else {
                                // A value without a closing quote ends the scan for this name.
                                begin = -1;
                            }
                        }
                    }
                } else if (msg.contains("<" + sn + ">")) {
                    String sectionStart = "<" + sn + ">";
                    int begin = msg.indexOf(sectionStart);
                    while (begin >= 0) {
                        // Example: "<accessToken>abc</accessToken>" puts begin just after the
                        // opening tag and end at the closing tag, giving
                        // "<accessToken>******</accessToken>".
                        begin += sectionStart.length(); // first secret char in section
                        String sectionEnd = "</" + sn + ">";
                        int end = msg.indexOf(sectionEnd, begin+1); // start of the closing tag
                        if (end >= 0) {
                            msg = msg.substring(0, begin) + "******" + msg.substring(end); // msg without secret
                            begin = msg.indexOf(sectionStart, begin + "******".length()); // next occurrence
                        } else {
                            begin = -1;
                        }
                    }
                    
                }
            }
        }
        if (this.settings != null) {
            // The "SSO" marker is prepended to the caller's prefix.
            settings.log(lvl, msg, "SSO" + prefix);
        }
    }
}
