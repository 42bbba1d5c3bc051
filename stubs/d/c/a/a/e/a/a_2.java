package d.c.a.a.e.a;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for a services API descriptor (outside library); only the members this app calls. */
public class a_2 {

    public final b_2 a = new b_2();

    public static class b_2 {
        /** Scopes the API needs for the given options: the location stand-in needs none. */
        public List<Object> a(Object options) {
            return new ArrayList<>();
        }
    }
}
