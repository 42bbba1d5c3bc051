/*
 * Lays out no children, unlike the library's RecyclerView.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.ViewGroup;

/** Stand-in for the list view widget (outside library); only the members this app calls. */
public class RecyclerView extends ViewGroup {

    public RecyclerView(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    /** Label of this view for exception messages. */
    public String exceptionLabel() {
        return " " + this + ", context:" + getContext();
    }
}
