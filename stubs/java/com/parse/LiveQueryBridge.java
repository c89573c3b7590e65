// Helper of the Parse LiveQuery stand-in (that client is not served by any reachable registry): reads what
// parse-android 1.17.3 keeps package-private (server, keys, query state, object decoding), so it lives in com.parse.
package com.parse;

import org.json.JSONObject;

public final class LiveQueryBridge {
    private LiveQueryBridge() {}

    private static Parse.Configuration config() { return ParsePlugins.get().configuration(); }

    public static String server() { return config().server; }
    public static String applicationId() { return config().applicationId; }
    public static String clientKey() { return config().clientKey; }

    /** The query's "where" constraints, encoded as the REST API sends them. */
    public static JSONObject where(ParseQuery<?> query) throws org.json.JSONException {
        return query.getBuilder().build().toJSON(PointerEncoder.get()).getJSONObject("where");
    }

    public static <T extends ParseObject> T decode(JSONObject json, String className) {
        return ParseObject.fromJSON(json, className, ParseDecoder.get());
    }
}
