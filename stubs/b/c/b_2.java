package b.c;

import java.util.HashMap;

/** Stand-in for a small map class (outside library); only the members this app calls. */
public class b_2<K, V> extends HashMap<K, V> {
}
