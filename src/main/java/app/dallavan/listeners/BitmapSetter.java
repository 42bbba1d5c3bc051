/*
 * Runnable that holds a bitmap and, when run, puts it into the activity's iris image view; Android
 * allows that view change only on the UI thread, so it is run there.
 */
package app.dallavan.listeners;

import android.graphics.Bitmap;

import com.rentevan.mis100v2.dallavan.HomeActivity;

public class BitmapSetter implements Runnable{
    public final HomeActivity activity;
    public final Bitmap bitmap;

    public BitmapSetter(HomeActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        HomeActivity.getIrisImage(activity).setImageBitmap(bitmap);
    }
}
