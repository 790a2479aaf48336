/*
 * Builds a MIME part marked as an attachment, filling content ID, MIME type, file name and content
 * only when given non-empty or non-null values. Its own setContentType stores a MIME type through
 * setMimeType, while setFileName and setContent call the base class's setContentType directly,
 * with the file name or the content name, whenever a stream is present.
 */
package ValdeRo;

import java.io.InputStream;

public class AttachmentData extends MimeBase {
    public AttachmentData() {
        this("", "", null, "");
    }

    public AttachmentData(String mimeType, String filename, InputStream content, String cid) {
        if (cid.length() > 0) {
            this.setContentId(cid);
        }

        if (mimeType.length() > 0) {
            this.setContentType(mimeType);
        }

        if (filename.length() > 0) {
            this.setFileName(filename);
        }

        if (content != null) {
            this.setContent(content);
        }

        // Disposition is set last and unconditionally, so even the no-argument instance is an
        // attachment.
        this.setDisposition("attachment");
    }

    @Override
    public String getFileName() {
        return this.fileName;
    }

    public InputStream getStream() {
        return this.getContentStream();
    }

    @Override
    public void setFileName(String name) {
        super.setFileName(name);
        if (this.getStream() != null) {
            super.setContentType(name);
        }

    }

    @Override
    public void setContentType(String mimeType) {
        this.setMimeType(mimeType);
    }

    public void setContent(InputStream stream) {
        if (stream != null) {
            super.setContentType(this.getContentName());
        }

        this.setInputStream(stream);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
