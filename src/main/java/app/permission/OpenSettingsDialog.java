/*
 * Full-screen, title-less dialog that PermissionActivity shows after a permission denial, exposing
 * its OK and cancel buttons for the caller to wire up.
 */
package app.permission;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.rentevan.mis100v2.dallavan.R;

public class OpenSettingsDialog extends Dialog {

	/**
	 * Both stay null until onCreate runs, which Dialog does during show(), and also stay null if
	 * the setup below throws before reaching them.
	 */
	public Button okButton, cancelButton;

	public OpenSettingsDialog(Context context) {
		super(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.opensetting_dialog);
		try {
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			// Copying the current attributes is tried on its own so a failure here still lets the
			// screen size and background below be applied.
			try
			{
				params.copyFrom(getWindow().getAttributes());
			}
			catch (Exception e)
			{
			}
			// Stretch the dialog over the whole screen
			Point sizePoint = new Point();
			Display display = wm.getDefaultDisplay();
			display.getSize(sizePoint);
			int deviceWidth = sizePoint.x;
			int deviceHeight = sizePoint.y;
			params.width = deviceWidth;
			params.height = deviceHeight;	
			getWindow().setAttributes(params);
			// A transparent window background removes the default dialog frame around the layout.
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			okButton = findViewById(R.id.btnOk);
			cancelButton = findViewById(R.id.btnCancel);	
		} catch (Exception e) {

		}
	}
}
