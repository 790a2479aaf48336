package ValdeRo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class DecompressComponent extends ArchiveComponent implements
    CompressionOptions {

  private int mode = 0;
  private boolean prepared = false;

  private GzipInputStream mInflater = null;
  protected String mOutputDir = "";

  private int mode2 = 0;
  private InputStream mInputStream = null;

  private byte[] mInitialContents = null;
  private byte[] mDefaultContents = DEFAULT_BYTES;

  private boolean mSuggestCompressed = false;

  private String mFileComment = "";
  private String mFileName = "";
  private String mFilePath = "";
  private long mUncompressedSize = 0;

  public DecompressComponent(Object value, Object operationType) {
    super(operationType);
    if (value instanceof ProgressHandler) {
      mProgressHandler =
          (ProgressHandler) value;
    }
  }

  @Override
  public void write(byte[] data, int off, int len) {

    writeChunk((off == 0) ? data : Arrays.copyOfRange(data, off, off + len),
        len, mInputFilePathname, mInputLength);
  }

  /**
   * Used for naming the extracted file instead of using the default name
   * stored in the gzip header.
   *
   * @param outFileName
   * @throws AsnException
   */
  public void setOutputName(String outFileName) throws AsnException {
    if (isBusy()) {
      reportError(125,
          "Component is busy.");
    }

    mFileName = cleanFileName(outFileName);
  }

  public String getOutputPath() {
    return mFilePath;
  }

  public void setOutputPath(String outFilePath) throws AsnException {
    if (mState == 2) {
      reportError(125,
          "Component is busy.");
    }

    mFilePath = cleanPath(outFilePath);
  }

  /**
   * Returns the uncompressed size of the file, or -1 if it cannot be
   * determined.
   */
  public long getDecompressedSize() {
    if (prepared && mInflater != null) {
      return mInflater.getUncompressedSize();
    }

    // The output file might already exist. Use its size.
    File f = new File(getOutputPath());
    if (f.exists()) {
      return f.length();
    } else { // Forget it, we can't determine the size.
      return -1;
    }
  }

  /**
   * Sets the mode. Values other than 0 and 1 are ignored.
   *
   * @param mode
   */
  public void setMode(int mode) {
    if (mode == 0 || mode == 1) {
      mode2 = mode;
    }
  }

  private void openDecoder() {
    // Make sure the streams are not opened twice for decompression.
    if (mInflater == null) {
      try {
        // Open the mInflater for decompression.
        if (mArchiveStream != null) {
          mInflater = new GzipInputStream(mArchiveStream);
          mInflater.readHeaderString(mCloseArchiveStream);
        } else if (mInputFilePathname.length() > 0) {
          mInflater =
              new GzipInputStream(new FileInputStream(mInputFilePathname));
        } else if ((mInitialContents != null) &&
            (mInitialContents.length > 0)) {
          mInflater =
              new GzipInputStream(new ByteArrayInputStream(mInitialContents));
        }
      } catch (IOException ex) {
        try {
          if (mInflater != null) {
            mInflater.close();
          }
        } catch (IOException ex2) {
          ;
        }

        mInflater = null;
        throw new AsnException(ex);
      }

      mode = 0;
      prepared = false;
    }

  }

  /**
   * @return whether the opened input has more data
   */
  public boolean isReady() {
    try {
      openDecoder();
    } catch (AsnException jsqlEx) {
      ;
    }

    return (mInflater == null || mInflater.isFinished()) ? false :
           mInflater.hasMoreData();
  }

  @Override
  protected String config(ConfigEntry config) throws
      AsnException {
    if (config.nameEquals("writetoprogressevent")) {
      if (config.isValueless()) {
        return "" + getWriteToProgressEvent();
      } else {
        
        setWriteToProgressEvent(config.getBoolean());
      }
    } else if (config.nameEquals("FileComment")) {
      if (config.isValueless()) {
        return mFileComment;
      } else {
        mFileComment = config.getRawValue();
      }
    } else if (config.nameEquals("FileDecompressedSize") &&
        config.isValueless()) {
      return getDecompressedSize() + "";
    } else if (config.nameEquals("SuggestCompressedName")) {
      if (config.isValueless()) {
        return "" + mSuggestCompressed;
      } else {
        mSuggestCompressed = config.getBoolean();
      }
    } else { // Other settings are handled by the base class.
      return super.config(config);
    }

    // If we got here, we have made one of the property sets from
    // the above code. So return the empty string.
    return "";
  }

  @Override
  public void reset(String action) throws AsnException {
    // Reset all properties.
    super.reset(action);

    // Reset the file contents.
    mInitialContents = null;

    // Release the memory used by the mInflater.
    if (mInflater != null) {
      try {
        mInflater.close();
      } catch (IOException ex) {
        throw new AsnException(ex);
      } finally {
        mInflater = null;
      }
    }

  }

  public void setOutputDir(String name) throws AsnException {
    mOutputDir = cleanPath(name);
    if (!name.equals("")) {
      if (!endsWithSeparator(name)) {
        mOutputDir += mPathSeparator;
      }
    }
  }

  protected boolean endsWithSeparator(String part) {
    if (part.length() == 0) {
      return false;
    }

    char lastChar = part.charAt(part.length() - 1);
    return (lastChar == '/' || lastChar == '\\');
  }

  /**
   * Execute the GZIP filter.
   *
   * @throws AsnException
   */
  public void execute() throws AsnException {
    mCancelled = false;

    // Input must be specified by a filename or a stream object.
    if (isBusy()) {
      reportError(125,
          "Component is busy.");
    }

    if ( (mArchiveStream == null) && (mInputFilePathname.equals("")) &&
        ((mInitialContents == null) ||
         (mInitialContents.length <= 0))) {
      reportError(119,
          "A valid archive stream or filename must be " +
          "specified.");
    }

    if (mode2 == 1) {
      copyArchive();
      return;
    }

    try {
      mInputLength = 0;
      inputSourceOverallSize = new File(mInputFilePathname).length();
      openDecoder();

      prepare();
      mState = 3;

      // Ask whether this entry should only be read through.
      boolean[] delete = {
          false};
      checkSkipEntry(mode, delete);

      if (delete[0]) {
        // Read through the data without writing it.

        copyStream(mInflater, 0);

      } else {
        // Make sure the output directory exists
        if (!mOutputDir.equals("")) {
          (new File(mOutputDir)).mkdirs();
        }

        // Output to mOutputDir + outputFileFullPath if mOutputDir has
        // been set
        String outputFileFullPath = (mOutputDir.length() > 0) ?
            (mOutputDir + mFilePath) : mFilePath;

        // Save the file to disk or to a stream object.
        if (!writeEntry(outputFileFullPath, mFileName, mInflater,
            mInflater.getModificationTime(), 0, false, null)) {
          copyStream(mInflater, 0);
        } // End if not writing to a file.
      }

      // Get ready for a following gzip stream unless cancelled.
      if (!mCancelled) {
        mInflater.resetMoreData();
        mInflater.pushBackBuffer();

        // Advance to the next entry.
        setEntryIndex(mode++);

        // fire a progress event.
        fireProgress(0);
      }

      mState = 1;
      prepared = false;
    } catch (Exception ex) {
      try {
        if (mInflater != null) {
          mInflater.close();
        }
      } catch (Exception ex2) {
        ;
      }

      mInflater = null;
      handleError(ex);
    } finally {
      mState = 0;
    }
  }

  private void copyStream(InputStream is, int len) throws IOException,
      AsnException {
    byte[] buffer = new byte[mBufferSize];
    int bytesRead = 0;

    while (((bytesRead = is.read(buffer, 0, buffer.length)) > 0) &&
           (!mCancelled)) {
      mInputLength = ((GzipInputStream) is).getBytesRead();
      // Fire update event
      fireProgress(0);
    }
  }

  /**
   * Reads the start of the input to determine the output name, path and
   * comment. Whereas the execute() method decompresses a file or stream,
   * this method only reads the header.
   *
   * @throws AsnException
   */
  public void prepare() throws AsnException {
    if (isBusy()) {
      reportError(125,
          "Component is busy.");
    }

    if ( (mArchiveStream == null) && (mInputFilePathname.equals("")) &&
        ((mInitialContents == null) ||
         (mInitialContents.length <= 0))) {
      reportError(119,
          "A valid archive filename must be specified.");
    }

    try {
      // If already prepared, do nothing.
      if (prepared) {
        return;
      }

      if (mode2 == 1) {
        String newDecompFilePath = null;
        if (mInputFilePathname.equals("")) {
          if ((mInitialContents == null) || (mInitialContents.length <= 0)) {
            return;
          }
          newDecompFilePath = "temp." + "uncompressed";
        } else {
          String newFilePath = baseName(mInputFilePathname);

          if (newFilePath.endsWith(".Z")) {
            newDecompFilePath = newFilePath.substring(0,
                newFilePath.lastIndexOf(".Z"));
          } else {
            newDecompFilePath = newFilePath + ".uncompressed";
          }
        }

        mFileName = newDecompFilePath;
        mFilePath = newDecompFilePath;
        prepared = true;
      } else {
        // Open the mInflater for decompression. Check that the stream
        // is not empty
        openDecoder();

        // If the stream is not empty then read the header
        if (isReady()) {
          mInflater.setCharset(mCharset);

          if (ByteUtils.isNullOrEmpty(mHeaderCheck)) {
            mInflater.checkHeader();
          }

          // Use the comment from the header, and its file name unless one was set.
          mFileComment = mInflater.getComment();
          if (ByteUtils.isNullOrEmpty(mFileName)) {
            mFileName = mInflater.getFileName();
          }

          // Suggest a name if the header has none and the user asked
          // for it.
          if (ByteUtils.isNullOrEmpty(mFileName) && mSuggestCompressed) {
            mFileName = computeZippedPath();
          }

          mFilePath = computeUnzippedPath();

          // Get the modification time of the file being
          // decompressed.
          mUncompressedSize = mInflater.getModificationTime();
        }

        // Indicate that the properties have been set.
        prepared = true;
      }
    } catch (IOException ex) {
      try {
        if (mInflater != null) {
          mInflater.close();
        }
      } catch (IOException ex2) {
        ;
      }

      mInflater = null;
      throw new AsnException(ex);
    }

  }

  private String computeZippedPath() {
    String unfresolvedFreshPath = mInputFilePathname + ".zipped";
    if (!mFilePath.equals("")) {
      unfresolvedFreshPath = mFilePath;
    } else if ( (mInputFilePathname.length() > 4) &&
               (mInputFilePathname.toLowerCase().endsWith(".gz"))) {
      unfresolvedFreshPath = mInputFilePathname.substring(0,
          mInputFilePathname.length() - 3);
    }

    return baseName(unfresolvedFreshPath);
  }

  private String computeUnzippedPath() {
    String unfreshPath
        = mInputFilePathname + "." + mode + ".unzipped";
    if (!mFileName.equals("")) {
      unfreshPath = mFileName;
    } else if ( (mInputFilePathname.length() > 4) &&
               (mInputFilePathname.toLowerCase().endsWith(".gz"))) {
      unfreshPath = mInputFilePathname.substring(0,
          mInputFilePathname.length() - 3) +
          ( (mode > 0) ? ("." + mode) : "");
    }

    return baseName(unfreshPath);
  }

  private void copyArchive() throws AsnException {
    if (isBusy()) {
      reportError(125,
          "Component is busy.");
    }

    if ( (mInputFilePathname.equals("")) &&
        ( (mInitialContents == null) ||
         mInitialContents.length <= 0)) {
      reportError(119,
          "A valid archive filename must be specified.");
    }

    if (mState != 1) {
      prepare();
    }

    InputStream eis = null;
    OutputStream eos = null;
    boolean closeeis = true;
    try {
      if (mArchiveStream != null) {
        eis = mArchiveStream;
        closeeis = mCloseArchiveStream;
      } else {
        if (!mInputFilePathname.equals("")) {
          eis = new FileInputStream(mInputFilePathname);
        } else {
          eis = new ByteArrayInputStream(mInitialContents);
        }
      }
      eos = new FileOutputStream(mOutputDir + mFilePath);

    } catch (IOException ex1) {

      throw new AsnException(119,
          "Archive file " + mInputFilePathname + " was not found.");
    }

    try {

      try {
        inputSourceOverallSize = eis.available();
      } catch (Exception exc) {
        inputSourceOverallSize = 0;
      }

      StreamCopier.copy(eis, eos, mProgressHandler,
          inputSourceOverallSize);

    } catch (IOException ex) {
      throw new AsnException(ex);
    } finally {
      try {
        if (closeeis && eis != null) {
          eis.close();
        }
        if (eos != null) {
          eos.close();
        }
      } catch (IOException ex) {
        ;
      }
    }

  }

  @Override
  protected void release() {
    if (mInflater != null) {
      try {
        mInflater.close();
      } catch (Exception ex) {
        throw new AsnException(ex);
      } finally {
        mInflater = null;
      }
    }

  }

}
