// Stand-in for the NetworkBench (Tingyun) APM agent's JSONArray wrapper, which no registry serves.
// The call is handed on to the org.json call it wraps.
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONArray;
import org.json.JSONException;

public class NBSJSONArrayInstrumentation {

    public static JSONArray init(String json) throws JSONException {
        return new JSONArray(json);
    }
}
