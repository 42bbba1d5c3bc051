package d.c.d;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/** Stand-in for the JSON mapper (outside library); only the members this app calls. Hands on to Gson. */
public class p {

    private final Gson gson = new Gson();

    public Object a(String json, Class<?> type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            throw new C(e);
        }
    }
}
