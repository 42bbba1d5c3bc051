package d.c.d;

/** Stand-in for the JSON syntax exception (outside library); only the members this app calls. */
public class C extends RuntimeException {

    public C(Throwable cause) {
        super(cause);
    }
}
