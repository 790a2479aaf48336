package ValdeRo;

//
// Helper class to store digest signature values
//
class DigestHolder {
	String name = "";
	String comment = "";
	String md5Hash = "";
	String sha1Hash = "";
	String sha256Hash = "";
	CertificateData certificate = null;
	boolean fingerprintLoaded = false;

	public String getMd5() {
		if (md5Hash.length() == 0 && certificate != null) {
			md5Hash = DigestUtils.digestHex("MD5", certificate.getEncoded());
		}

		return md5Hash;
	}

	public String getSha1() {
		if (sha1Hash.length() == 0 && certificate != null) {
			sha1Hash = DigestUtils.digestHex("SHA1", certificate.getEncoded());
		}

		return sha1Hash;
	}

	public String getSha256() {
		if (sha256Hash.length() == 0 && certificate != null) {
			sha256Hash = DigestUtils.digestHex("SHA256", certificate.getEncoded());
		}

		return sha256Hash;
	}

} // DigestHolder
