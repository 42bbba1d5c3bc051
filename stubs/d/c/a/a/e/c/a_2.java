package d.c.a.a.e.c;

/** Stand-in for a size class (outside library); only the members this app calls: width a, height b. */
public class a_2 {
    public final int a, b;

    public a_2(int width, int height) {
        a = width;
        b = height;
    }
}
