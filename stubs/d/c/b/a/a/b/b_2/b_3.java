package d.c.b.a.a.b.b_2;

/** Stand-in for the JSON data base class (outside library); the app calls none of its members. */
public class b_3 {
}
