package d.c.a.a.p;

/**
 * Stand-in for the item tracker (face-detection library): the multi-processor calls new item
 * a(id, item), update a(detections, item), missing a(detections) and done a(). Subclasses override
 * what they need.
 */
public class e_2 {
    public void a(int id, Object item) {
    }

    public void a(b_2.a_2 detections, Object item) {
    }

    public void a(b_2.a_2 detections) {
    }

    public void a() {
    }
}
