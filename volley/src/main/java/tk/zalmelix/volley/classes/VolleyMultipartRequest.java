/*
 * Builds a multipart/form-data upload by hand. getBody asks getByteData for the parts and writes
 * each one as a boundary line, a Content-Disposition header, a Content-Type header, a blank line,
 * the raw bytes and a CRLF, then ends with the closing boundary. getBodyContentType names the same
 * boundary, so the header and the body agree. The reply is decoded with the charset from its
 * Content-Type and handed to the listener.
 */
package tk.zalmelix.volley.classes;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import tk.zalmelix.volley.helpers.VolleyNeeds;
import tk.zalmelix.volley.helpers.VolleyValues;
import tk.zalmelix.volley.model.ModelByPart;

/**
 * Sends the parts that getByteData returns as a multipart/form-data body and delivers the reply
 * as a String. Callers override getByteData.
 */
public class VolleyMultipartRequest extends Request<String> {
    private static final String LINE_END = "\r\n";
    /**
     * Set once when the request is built. getBodyContentType and getBody both read this field, so
     * the boundary announced in the header is the one that separates the parts.
     */
    private final String boundary = "volley-" + System.currentTimeMillis();
    private final Response.Listener<String> mListener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<String> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    /**
     * @return the file parts to send, keyed by field name
     */
    protected Map<String, ModelByPart> getByteData() {
        // With this default of null, getBody writes only the closing boundary line.
        return null;
    }

    @Override
    public Map<String, String> getHeaders() {
        return VolleyNeeds.getInstance().setVolleyHeader();
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            Map<String, ModelByPart> parts = getByteData();
            if (parts != null) {
                // Each entry becomes one part named by its map key, in the map's iteration order.
                // For example, key "avatar" with file "photo.JPG" gives name="avatar";
                // filename="photo.JPG".
                for (Map.Entry<String, ModelByPart> part : parts.entrySet()) {
                    write(body, "--" + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + part.getKey()
                            + "\"; filename=\"" + part.getValue().getFileName() + "\"" + LINE_END
                            + "Content-Type: " + part.getValue().getType() + LINE_END + LINE_END);
                    // Written as raw bytes, not through the charset, so binary files such as JPEG
                    // data arrive unchanged.
                    body.write(part.getValue().getContent());
                    write(body, LINE_END);
                }
            }
            // The closing delimiter is the boundary with two extra dashes after it.
            write(body, "--" + boundary + "--" + LINE_END);
        } catch (IOException e) {
            VolleyLog.e(e, "Could not write the multipart body");
        }
        return body.toByteArray();
    }

    private void write(ByteArrayOutputStream body, String text) throws UnsupportedEncodingException {
        // Only header and delimiter text passes through here, encoded in PROTOCOL_CHARSET.
        byte[] bytes = text.getBytes(VolleyValues.PROTOCOL_CHARSET);
        body.write(bytes, 0, bytes.length);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            String parsed = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, VolleyValues.PROTOCOL_CHARSET));
            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // If the named charset is unknown, the reply is decoded with the platform default
            // charset.
            return Response.success(new String(response.data), HttpHeaderParser.parseCacheHeaders(response));
        }
    }

    @Override
    protected void deliverResponse(String response) {
        // Volley calls this with the String that parseNetworkResponse produced.
        mListener.onResponse(response);
    }
}
