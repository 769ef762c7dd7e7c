// Part of the stand-in for the mall's API server (see MallServer): one request as a handler sees
// it, with the parameters of the query, a JSON body, a form body or a multipart body.
package mall;

import java.util.Map;
import java.util.TreeMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

public final class Req {
    public final MallServer mall;
    /** Parameter names are matched ignoring case (the app sends both userId and UserId). */
    final Map<String, JsonElement> params = new TreeMap<String, JsonElement>(String.CASE_INSENSITIVE_ORDER);
    /** Multipart file parts: part name -> bytes. */
    public final Map<String, byte[]> files = new TreeMap<String, byte[]>();
    /** The caller's token; null only on the OAuth routes. */
    public MallServer.Token token;

    Req(MallServer mall) {
        this.mall = mall;
    }

    public boolean has(String name) {
        JsonElement e = params.get(name);
        return e != null && !e.isJsonNull();
    }

    /** A parameter as text ("" for an absent one; arrays and objects as their JSON). */
    public String str(String name) {
        JsonElement e = params.get(name);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public int integer(String name, int def) {
        return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, lng(name, def)));
    }

    public long lng(String name, long def) {
        try {
            return (long) Double.parseDouble(str(name).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public double dbl(String name, double def) {
        try {
            return Double.parseDouble(str(name).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public boolean bool(String name, boolean def) {
        String s = str(name).trim();
        return s.isEmpty() ? def : Boolean.parseBoolean(s) || "1".equals(s);
    }

    /** A parameter holding JSON (an array or object in a JSON body, or JSON text in a string). */
    public JsonElement json(String name) {
        JsonElement e = params.get(name);
        if (e != null && e.isJsonPrimitive()) {
            try {
                return JsonParser.parseString(e.getAsString());
            } catch (RuntimeException notJson) {
                return e;
            }
        }
        return e;
    }

    /**
     * The member the request is for: the one whose UserId the userId parameter names, else the one
     * logged in on this token; null when neither.
     */
    public JsonObject member() {
        String id = str("userId");
        if (id.isEmpty() && token != null) {
            id = token.memberId == null ? "" : token.memberId;
        }
        return id.isEmpty() ? null : find("members", "UserId", id);
    }

    /** The member, or a Fail (code 40020, "请先登录") when there is none. */
    public JsonObject needMember() {
        JsonObject m = member();
        if (m == null) {
            throw new MallServer.Fail(40020, "请先登录");
        }
        return m;
    }

    /** A list of the state (seed.json's top-level arrays), made when absent. */
    public JsonArray list(String key) {
        return mall.list(key);
    }

    /** The first object of list(key) whose field equals value as text; null when none. */
    public JsonObject find(String key, String field, String value) {
        return MallServer.find(list(key), field, value);
    }

    /** Decrypts a value the app encrypted with this token's session (DES 5-arg, offsets 9 and 17). */
    public String decrypt(String cipher) throws Exception {
        return Des.decryptDES(token.sessionKey, 9, cipher, token.sessionSecret, 17);
    }

    public String encrypt(String plain) throws Exception {
        return Des.encryptDES(token.sessionKey, 9, plain, token.sessionSecret, 17);
    }

    void put(String name, String value) {
        params.put(name, new JsonPrimitive(value));
    }
}
