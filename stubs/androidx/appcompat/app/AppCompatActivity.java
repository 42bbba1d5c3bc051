package androidx.appcompat.app;

import android.app.Activity;

/** Stand-in for the compatibility activity base class (outside library); the app calls only the framework's members. */
public class AppCompatActivity extends Activity {
}
