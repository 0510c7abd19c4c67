/*
 * Fixed holder read by VolleyMultipartRequest.getBody. The file name and type go into the part
 * headers, and the content is written as raw bytes.
 */
package tk.zalmelix.volley.model;

/**
 * One file part of a multipart upload: its file name, content and MIME type.
 */
public class ModelByPart {
    private final String fileName;
    private final byte[] content;
    private final String type;

    public ModelByPart(String fileName, byte[] content, String type) {
        this.fileName = fileName;
        // The array is kept as given, not copied.
        this.content = content;
        this.type = type;
    }

    public String getFileName() {
        return fileName;
    }

    public byte[] getContent() {
        return content;
    }

    public String getType() {
        return type;
    }
}
