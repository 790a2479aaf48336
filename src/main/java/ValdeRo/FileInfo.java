package ValdeRo;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A helper class which stores information about a file
 */
class FileInfo {
	private String[] tokens = null;
	private String line = null;
	private boolean valid = false;
	private long fileSize = 0L;
	private String fileTime = "";
	private String fileName = "";

	FileInfo(String str) {
		parse(str);
	}

	public String getHeader() {
		return line;
	}

	public void parse(String header) {
		Vector<String> t = new Vector<String>();

		StringTokenizer st = new StringTokenizer(header, " ;");
		while (st.hasMoreTokens()) {
			String s = st.nextToken().trim();
			t.add(s);
		}

		tokens = (String[]) t.toArray(new String[0]);
		line = header;
	}

	public boolean isValid() {
		return valid;
	}

	public long getFileSize() {
		return fileSize;
	}

	public String getFileTime() {
		return fileTime;
	}

	public String getFileName() {
		return fileName;
	}

	public void parseLine(String str) {
		StringTokenizer st = new StringTokenizer(str, " ;");

		for (int i = 0; i < tokens.length && st.hasMoreTokens(); i++) {
			String s = st.nextToken();
			String t = tokens[i];

			if (t.equalsIgnoreCase("filename")) {
				fileName = s;
			} else if (t.equalsIgnoreCase("filetime")) {
				if (fileTime.length() > 0) {
					fileTime += " ";
				}
				fileTime += s;
			} else if (t.equalsIgnoreCase("filesize")) {
				fileSize = java.lang.Long.parseLong(s);
			}
		}
		valid = true;
	}

} // FileInfo
