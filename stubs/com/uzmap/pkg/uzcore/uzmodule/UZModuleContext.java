// A plain stand-in for the app engine's call context: it holds the script's arguments and hands
// the module's result to the callback that whoever made it gave.
package com.uzmap.pkg.uzcore.uzmodule;

import java.util.function.Consumer;

import org.json.JSONObject;

public class UZModuleContext {

    private final JSONObject args;
    private final Consumer<JSONObject> callback;

    public UZModuleContext(JSONObject args, Consumer<JSONObject> callback) {
        this.args = args;
        this.callback = callback;
    }

    public String optString(String name) {
        return args.optString(name);
    }

    public String optString(String name, String fallback) {
        return args.optString(name, fallback);
    }

    public int optInt(String name, int fallback) {
        return args.optInt(name, fallback);
    }

    public JSONObject optJSONObject(String name) {
        return args.optJSONObject(name);
    }

    /** Plain file paths only: the engine's own path schemes are not rebuilt. */
    public String makeRealPath(String path) {
        return path;
    }

    /**
     * In this stub the delete flag is ignored and the callback may be called again. In the engine,
     * true removes the callback after this call.
     */
    public void success(JSONObject json, boolean delete) {
        callback.accept(json);
    }
}
