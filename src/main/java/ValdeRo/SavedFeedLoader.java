/*
 * Loads a saved feed named by baseUrl plus suffix and replays its items through a visitor. Memory
 * URLs are looked up in visitor.savedFeeds; disk URLs are read with FeedFileReader relative to the
 * top of visitor.workingDirs. The first stored item becomes the header and each later one is
 * copied into the visitor's reused current item and emitted. Unknown URL kinds and feeds that
 * resolve to null both raise an SqlException.
 */
package ValdeRo;

import java.util.Vector;

public class SavedFeedLoader
  implements ResultCallback2
{
  private String suffix = "";
  private String	 baseUrl = "";
  private String resolvedUrl;

  public SavedFeedLoader(String baseUrl)
  {
    this.baseUrl = baseUrl;
  }

  @Override
  public void handleResult(Visitor visitor,boolean  forward)
    throws SqlException
  {
    this.resolvedUrl = (this.baseUrl + this.suffix);

    Object feedRows = null;
    String scheme = "";

    // The prefix is matched anywhere in the URL, and memory is checked before disk.
    if (this.resolvedUrl.indexOf("rsbcache://local/mem/") != -1)
    {
      // Memory feeds are keyed by the full URL; an unknown key gives null and the "not one of the
      // saved feeds" error below.
      feedRows = (Vector)visitor.savedFeeds.get(this.resolvedUrl);
    }
    else if (this.resolvedUrl.indexOf("rsbcache://local/disk/") != -1)
    {
      // Everything after the disk prefix's length is the file path, normalized before use.
      String	 filePath =
        this.resolvedUrl.substring("rsbcache://local/disk/".length());
      int mode = FeedFileReader.MODE_READ;
      FeedFileReader reader = new FeedFileReader((String)visitor.workingDirs.peek(), PathUtils
        .normalize(filePath));

      reader.path = PathUtils.normalize(filePath);
      reader.mode = mode;
      reader.format = FeedFileReader.FORMAT_DEFAULT;

      reader.load(visitor);
      feedRows = reader.readItems();
    }
    else {
      throw new SqlException("rsb:saved_feed", 
        "The URL specified '" + this.resolvedUrl + "', is not a valid Feedhive saved feed URL.");
    }

    if (feedRows != null)
    {
      // An empty feed emits nothing and raises no error.
      if (((Vector)feedRows).size() > 0) {
        FeedItem header = visitor.getHeader();
        FeedItem row = visitor.getCurrentItem();
        header.copyFrom((FeedItem)((Vector)feedRows).get(0),true);
        for (int i = 1; i < ((Vector)feedRows).size(); i++) {
          FeedItem r = (FeedItem)((Vector)feedRows).get(i);
          // The same row object is reused, so its attributes are cleared first to keep the
          // previous item's values out of the next emit.
          row.removeAttributes("*");
          row.copyFrom(r,true);
          visitor.emit(row);
        }
      }
    }
    else {
      throw new SqlException("rsb:saved_feed", 
        "The feed '" + this.resolvedUrl + "' is not one of the saved feeds.");
    }
  }
}
