/*
 * Builds an Amazon RDS IAM authentication token, which is a presigned connect URL signed with AWS
 * Signature Version 4. generateToken takes the current time and builds the query and the canonical
 * request, then hashes the canonical request into the string to sign. It derives the signing key
 * from the secret key through chained HMACs over date, region, service and a fixed terminator, and
 * appends the hex signature to the URL. buildSignedUrl stores the unsigned URL in a field that
 * generateToken reads back, so the two steps must run in that order on one instance.
 */
package ValdeRo;

public class RdsIamTokenSigner
{
  private String url;
  private String payload = "";










  public String generateToken(String region, String accessKey, String secretKey, String session, String dbUser, String host, String port)
    throws Exception
  {
    TimestampValue now = TimestampValue.now();
    String dateStamp = now.format("yyyyMMdd");
    String amzDate = now.format("yyyyMMdd'T'HHmmssZ");
    // The URL stays valid for 900 seconds, since X-Amz-Expires counts seconds.
    String canonicalRequest = buildSignedUrl(dbUser, accessKey, dateStamp, amzDate, region, "900", host, port, session);



    String stringToSign = buildStringToSign(amzDate, canonicalRequest, accessKey, dateStamp, region);
    byte[] signingKey = deriveSigningKey(secretKey, dateStamp, region, "rds-db");
    byte[] signatureBytes = hmacString(stringToSign, signingKey);
    String signature = StringUtils.toHex(signatureBytes);
    return appendSignature(this.url, signature);
  }

  public String buildSignedUrl(String dbUser, String accessKey, String dateStamp, String amzDate, String region, String expires, String host, String port, String session) throws Exception
  {
    // The parameters are listed in sorted name order, the order in which the canonical query
    // string signs them. Only the session token is URL-encoded here, and the credential scope uses
    // %2F for its slashes.
    QueryParam[] params = { new QueryParam("Action", "connect"), new QueryParam("DBUser", dbUser), new QueryParam("X-Amz-Algorithm", "AWS4-HMAC-SHA256"), new QueryParam("X-Amz-Credential", accessKey + "%2F" + dateStamp + "%2F" + region + "%2F" + "rds-db" + "%2Faws4_request"), new QueryParam("X-Amz-Date", amzDate), new QueryParam("X-Amz-Expires", expires), new QueryParam("X-Amz-Security-Token", StringUtils.urlEncode(session, true)), new QueryParam("X-Amz-SignedHeaders", "host") };


    StringBuilder query = new StringBuilder();
    for (int i = 0; i < params.length; i++) {
      QueryParam param = params[i];
      String name = param.getName();

      String value = param.getValue();
      if (i > 0) query.append("&");
      query.append(name).append("=").append(value);
    }

    StringBuilder canonicalHeaders = new StringBuilder();
    // The signed header line is host:, followed by the host and the port joined by a colon.
    canonicalHeaders.append("host").append(":").append(host).append(":").append(port);
    canonicalHeaders.append('\n');

    this.url = (host + ":" + port + "/?" + query);

    String payloadHash = StringUtils.toHex(sha256(this.payload));


    // The layout is the method, the path "/", the query, the header line, an empty line, the
    // signed-header list, and the hex hash of the payload.
    String canonicalRequest = new StringBuilder().append("GET\n/\n").append(query).append('\n').append(canonicalHeaders).append('\n').append("host").append('\n').append(payloadHash).toString();


    return canonicalRequest;
  }

  public static String buildStringToSign(String amzDate, String canonicalRequest, String accessKey, String dateStamp, String region) throws Exception
  {
    String str = dateStamp + "/" + region + "/" + "rds-db" + "/aws4_request";


    return "AWS4-HMAC-SHA256\n" + amzDate + '\n' + str + '\n' + StringUtils.toHex(sha256(canonicalRequest));
  }

  private static byte[] hmacString(String data, byte[] key) throws Exception
  {
    byte[] bytes = StringUtils.getBytes(data, "UTF8");
    return hmacBytes(bytes, key);
  }

  private static String appendSignature(String url, String signature)
  {
    return url + "&X-Amz-Signature=" + signature;
  }

  private static byte[] hmacBytes(byte[] input, byte[] key) throws SqlConnectionException
  {
    HashEngine hmac = new HashEngine();
    hmac.setAlgorithm(13);
    hmac.setEncoded(false);
    hmac.setKey(key);
    hmac.setData(input);
    hmac.compute();
    return hmac.getResult();
  }

  private static byte[] deriveSigningKey(String secretKey, String dateStamp, String region, String service)
    throws Exception
  {
    // Each step keys an HMAC with the result of the previous step, starting from the secret key
    // prefixed by AWS4.
    byte[] secret = StringUtils.getBytes("AWS4" + secretKey, "UTF8");

    byte[] dateKey = hmacUtf8(dateStamp, secret);

    byte[] regionKey = hmacUtf8(region, dateKey);

    byte[] serviceKey = hmacUtf8(service, regionKey);

    byte[] signingKey = hmacUtf8("aws4_request", serviceKey);

    return signingKey;
  }

  private static byte[] hmacUtf8(String input, byte[] key) throws Exception
  {
    byte[] bytes = StringUtils.getBytes(input, "UTF8");
    return hmacBytes(bytes, key);
  }

  private static byte[] sha256(String input)
  {
    HashEngine hash = new HashEngine();
    hash.setAlgorithm(2);
    hash.setEncoded(false);
    hash.setText(input);
    hash.compute();
    return hash.getResult();
  }

  class QueryParam
  {
    private String name;
    private String value;

    public QueryParam(String name, String value)
    {
      this.name = name;
      this.value = value;
    }

    public String getName() {
      return this.name;
    }

    public String getValue() {
      return this.value;
    }
  }
}
