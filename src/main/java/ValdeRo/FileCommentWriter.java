/*
 * Component that receives data chunks through DataListener and writes them to its inherited target
 * stream and mode. It also exposes the file name and comment settings. handleConfig reads or
 * writes the writetoprogressevent and FileComment settings and hands every other name to the base
 * component.
 */
package ValdeRo;

import java.io.InputStream;

public class FileCommentWriter extends ComponentBase implements DataListener
{
  private InputStream input = null;
  private String fileComment = "";
  private String fileName = "";

  private byte[] defaultBuffer = DEFAULT_BUFFER;

  /**
   * streamOwner is assigned only when sdr is a StreamOwner; otherwise the inherited value is left
   * as it was.
   */
  public FileCommentWriter(Object sdr, Object owner)
  {
    super(owner);
    if(sdr instanceof StreamOwner)
      streamOwner = (StreamOwner)sdr;
  }

  @Override
  public void onData(byte[] buffer, int offset, int length)
  {
    // The offset argument is not passed on; writeData receives the buffer and length together with
    // the current target stream and mode.
    writeData(buffer, length, targetStream, targetMode);
  }

  public void setFileName(String value) throws AsnException
  {
    // While state is 2 the name cannot change, and error 125 is raised instead.
    if(state==2)
      raiseError(125,"Component is busy.");

    fileName = normalize(value);
  }

  @Override
  protected String handleConfig(ConfigEntry e) throws AsnException
  {
    // A valueless entry reads the current setting back as a string, while an entry with a value
    // sets it and falls through to return "".
    if(e.nameEquals("writetoprogressevent"))
    {
      if(e.isValueless())
        return String.valueOf(isWriteToProgressEvent());
      else
        setWriteToProgressEvent(e.getBoolean());
    }
    else if(e.nameEquals("FileComment"))
    {
      // The comment is stored exactly as given, with no normalization, unlike fileName.
      if(e.isValueless())
        return fileComment;
      else
        fileComment = e.getRawValue();
    }
    else
      return super.handleConfig(e);

    return "";
  }

  @Override
  protected void reset()
  {
  }
}
