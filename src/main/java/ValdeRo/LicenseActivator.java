/*
 * Runs a console license activation. It locates the license file beside the code holding this
 * class, and gathers name, email and product key from the registry or by prompting. A non-trial
 * key is validated locally, then license data is downloaded into the file and LicenseManager
 * reloads and verifies it. Each stage prints its own failure and returns early, and a final step
 * waits for a key press whenever the user was prompted; setInput must be called before any prompt.
 */
package ValdeRo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * <code>LicenseActivator</code> is responsible for obtaining and installing license data.
 */
public class LicenseActivator
    extends LicenseManager {

  /**
   * Console source for prompts and the final key press; null until setInput is called.
   */
  private BufferedReader input = null;
  /**
   * When non-null, downloaded license lines are written here instead of to the license file.
   */
  private Writer output = null;

  /**
   * Specifies the Reader to use for console input.
   * @param reader console Reader
   */
  public void setInput(Reader reader) {
    input = new BufferedReader(reader);
  }

  /**
   * Finds the URL of this class's own .class resource, keeps the jar path before '!' or the whole
   * class path, URL-decodes it and uses its parent directory. For example,
   * file:/opt/lib/x.jar!/ValdeRo/LicenseActivator.class gives /opt/lib/x.jar, so the file goes in
   * /opt/lib.
   */
  public File getLicenseFile() {
    Class cls = LicenseActivator.class;
    String url = cls.getResource("/" + cls.getName().replace('.', '/') + ".class").getFile();
    int prefixLength = 0;
    if (url.startsWith("file:")) {
      prefixLength = 5;
    }
    // [[file:]jar:]file:<jar path>!<class path>
    int index = url.indexOf("!");
    if (index > -1) {
      url = url.substring(prefixLength, index);
    }
    else {
      url = url.substring(prefixLength);
    }
    url = URLDecoder.decode(url);
    String path = new File(url).getParent();
    return new File(path, "cdata.jdbc." + "postgresql" + ".lic");
  }

  /**
   * Activates the license, prompting on the console for details the registry does not hold.
   * @param registry supplied license details
   */
  public void activate(AliasRegistry registry) {
    String productKey = null;
    String name = "";
    String email = "";
    BufferedReader reader = null;
    PrintWriter writer = null;
    boolean promptForInput = false;
    File file = null;
    try {

      try {
        file = getLicenseFile();
      }
      catch (Exception e) {
        System.out.println(LicenseExceptions.format("Could not find {0}.jdbc.{1}.jar.", "ExampleSoft", "postgresql"));
        return;
      }

      String prod = "FPRNV";
      String licUrlPrefix = "https://licensing.example/lic/?prod=" + prod;
      String prod1 = "SURBV";
      String prod2 = "SURPV";
      String prod3 = "SUREV";

      try {
        String nodeId = LicenseManager.getNodeId();
        licUrlPrefix += encodeParam("nodeid", nodeId);
        licUrlPrefix += encodeParam("bld", "9655");

        // Name and email come from the registry only when both are present; otherwise the user is
        // prompted for just the missing ones, and promptForInput records that the console was
        // used.
        if (registry.containsName(LicenseFields.NAME) && registry.containsName(LicenseFields.EMAIL)) {
          name = registry.getFirstValue(LicenseFields.NAME);
          email = registry.getFirstValue(LicenseFields.EMAIL);
        }
        else if (!registry.containsName(LicenseFields.NAME) && !registry.containsName(LicenseFields.EMAIL)) {
          System.out.println("Please enter your name and email address:");
          name = prompt("Name");
          email = prompt("Email Address");
          promptForInput = true;
        }
        else if (!registry.containsName(LicenseFields.NAME)) {
          System.out.println("Please enter your name:");
          name = prompt("Name");
          promptForInput = true;
        }
        else if (!registry.containsName(LicenseFields.EMAIL)) {
          System.out.println("Please enter your email address:");
          email = prompt("Email Address");
          promptForInput = true;
        }

        // Prompts when the registry has neither a trial flag nor a key; otherwise it uses the
        // registry key, or TRIAL when only the trial flag is present.
        if (!registry.containsName(LicenseFields.TRIAL) && !registry.containsName(LicenseFields.PRODUCT_KEY)) {
          System.out.println();
          System.out.println("Please enter your Product Key:");
          System.out.println("  (you may use \"TRIAL\" as the product key to activate a trial license)");
          productKey = prompt("Product Key");
          promptForInput = true;
        }
        else if (registry.containsName(LicenseFields.PRODUCT_KEY)) {
          productKey = registry.getFirstValue(LicenseFields.PRODUCT_KEY);
        }
        else {
          productKey = "TRIAL";
        }

        if (productKey.length() > 60) {
         productKey = productKey.substring(0, 60);
        }

        licUrlPrefix += encodeParam("name", name);
        licUrlPrefix += encodeParam("email", email);

        // TRIAL in any letter case requests a trial license and skips local checks; any other key
        // is sent as sno and checked below.
        if (productKey.equalsIgnoreCase("TRIAL")) {
          licUrlPrefix += encodeParam("a", "itrial");
        }
        else {
          licUrlPrefix += encodeParam("sno", productKey);

          // Prepares the inputs for verifyKey: a default salt, a key buffer passed through
          // applyKeyMask with two characters of prod, the product key passed through decodeBytes,
          // and three product strings decoded the same way for the match test below.
          byte[] salt = new StringBuilder().append("").append("\0").toString().getBytes();
          byte[] keyBuf = "N3roisA4r6z3asra\0".getBytes();
          applyKeyMask(keyBuf, (byte) prod.charAt(2), (byte) prod.charAt(4));

          byte[] productKeyBuf = (productKey + "\0").getBytes();
          decodeBytes(productKeyBuf, 0);
          String key = new String(productKeyBuf);

          byte[] maskBuf = (prod1 + "\0").getBytes();
          decodeBytes(maskBuf, 0);
          String prod1Mask = new String(maskBuf).trim();

          maskBuf = (prod2 + "\0").getBytes();
          decodeBytes(maskBuf, 0);
          String prod2Mask = new String(maskBuf).trim();

          maskBuf = (prod3 + "\0").getBytes();
          decodeBytes(maskBuf, 0);
          String prod3Mask = new String(maskBuf).trim();

          // A key starting with 'X' carries a six-byte salt at its end
          if (salt[0] == 0 && productKeyBuf[0] == 88) {
            if (productKeyBuf.length < 25) {
              throw LicenseExceptions.create("LicenseException", "You must enter a valid Product Key in order to continue.", new Object[0]);
            }
            // Six salt bytes are taken from just before any trailing zero bytes, and the key minus
            // its first byte becomes the new buffer, ending in a zero. For example, a 27-byte
            // buffer with one trailing zero gives salt bytes 20 to 25 and a 20-byte buffer holding
            // bytes 1 to 19 plus the zero.
            salt = new byte[7];
            int padding = 0;
            for (int i = productKeyBuf.length - 1; i >= 0 && productKeyBuf[i] == 0; i--) {
              padding++;
            }
            int length = productKeyBuf.length;
            System.arraycopy(productKeyBuf, length - padding - 6, salt, 0, 6);
            byte[] temp = new byte[length - padding - 6];
            temp[length - padding - 6 - 1] = 0;

            System.arraycopy(productKeyBuf, 1, temp, 0, length - padding - 6 - 1);
            productKeyBuf = temp;

            if (key.length() >= 1) {
              key = key.substring(1);
            }
          }


          // Keys containing any of the three decoded product strings skip verifyKey. Every other
          // key must make verifyKey return 0, and a nonzero result n is shown as the letter 'A' +
          // n; for example, 2 gives C.
          boolean useJuicer = key.indexOf(prod1Mask) > -1 || key.indexOf(prod2Mask) > -1 || key.indexOf(prod3Mask) > -1;
          if (!useJuicer) {
            int result = verifyKey(productKeyBuf, new byte[0], salt, keyBuf);
            if (result != 0) {
              throw LicenseExceptions.create("LicenseException", "Invalid product key [code: {0} nodeid: {1}].", new Object[] {Character.valueOf((char) (65 + result)), nodeId});
            }
          }

          licUrlPrefix += encodeParam("a", "xset");
        }
      }
      catch (Exception e) {
        System.out.println(LicenseExceptions.format("Error validating user input: {0}", e.getMessage()));
        System.out.println(LicenseExceptions.format("Contact {0} for further help.", "support@licensing.example"));
        return;
      }

      try {
        System.out.println();
        System.out.println("Downloading license data...");
        // The request adds setup=true to the built query. Each response line is copied to the
        // output and also collected, each preceded by CRLF, for the check below.
        URL url = new URL(licUrlPrefix + encodeParam("setup", "true"));
        reader = new BufferedReader(new InputStreamReader(url.openStream()));

        if (output != null) {
          writer = new PrintWriter(output);
        }
        else {
          writer = new PrintWriter(new FileWriter(file));
        }
        Object err = null;
        StringBuffer buf = new StringBuffer();
        String line = null;
        while ((line = reader.readLine()) != null) {
          writer.println(line);
          buf.append("\r\n");
          buf.append(line);
        }

        System.out.println("Verifying license data...");
        // A non-empty response without the REGEDIT4 marker counts as an error. Leading whitespace
        // is skipped, the first line replaces licUrlPrefix so the catch prints it as the manual
        // link, and the text after the following line breaks becomes the message.
        if (buf.length() > 0 && buf.indexOf("REGEDIT4") == -1) {
          int i = 0;
          char ch = buf.charAt(i);
          while (ch == '\r' || ch == '\n' || ch == '\t' || ch == ' ') {
            ch = buf.charAt(++i);
          }
          int t = i;
          while (ch != '\r' && ch != '\n') {
            ch = buf.charAt(++t);
          }
          licUrlPrefix = buf.substring(i, t);
          while (ch == '\r' || ch == '\n') {
            ch = buf.charAt(++t);
          }
          String msg = buf.substring(t);
          throw new Exception(msg);
        }
      }
      catch (Exception e) {
        System.out.println(LicenseExceptions.format("Error downloading license: {0}", e.getMessage()));
        System.out.println(LicenseExceptions.format("\r\nPlease try to activate manually by going to:"));
        System.out.println(licUrlPrefix);
        System.out.println(LicenseExceptions.format("Contact {0} for further help.", "support@licensing.example"));
        return;
      }
      finally {
        if (reader != null) {
          try {
            reader.close();
          }
          catch (IOException e) {
          }
        }
        if (writer != null) {
          writer.flush();
          writer.close();
        }
      }

      // verify reports its code through this one-element array, which the catch turns into a
      // letter as with key errors; on failure the license file is deleted.
      int[] verificationCode = new int[1];
      try {
        LicenseManager.reload();
        LicenseManager.verify(0, null, verificationCode, new String [1], false, false, new int[1]);
        System.out.println(LicenseExceptions.format("License installation succeeded."));
      }
      catch (Exception e) {
        char errCode = (char) (65 + verificationCode[0]);
        System.out.println(LicenseExceptions.format("License verification failed [code: {0}]. Please try again.", Character.valueOf(errCode)));
        System.out.println(LicenseExceptions.format("Contact {0} for further help.", "support@licensing.example"));
        if (file.exists()) {
          file.delete();
        }
        return;
      }
    }
    finally {
      // Runs on every exit, including early returns: when the user was prompted, it reads one
      // character of input before returning.
      try {
        System.out.println();
        if (promptForInput) {
          System.out.println("Press any key to exit...");
          input.read();
        }
      }
      catch (IOException e) {
      }
    }
  }

  /**
   * Prints the label followed by a colon and returns one line from input, or null at end of input.
   */
  private String prompt(String message) throws IOException {
    System.out.print(message + ": ");
    return input.readLine();
  }

  /**
   * Builds one &name=value fragment with the value URL-encoded as UTF-8; for example, value "A B"
   * gives &name=A+B.
   */
  private String encodeParam(String name, String value) throws IOException {
    return "&" + name + "=" + URLEncoder.encode(value, "UTF-8");
  }
}
