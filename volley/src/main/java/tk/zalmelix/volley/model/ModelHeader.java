/*
 * Fixed key and value pair. Neither can change after construction, so a header list built from
 * these stays as it was set.
 */
package tk.zalmelix.volley.model;

/**
 * One request header, sent by every request once given to VolleyNeeds.setUpHeaders.
 */
public class ModelHeader {
    private final String key;
    private final String value;

    public ModelHeader(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
