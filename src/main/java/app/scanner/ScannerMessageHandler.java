/*
 * Turns result codes, such as those UsbPermissionRunnable puts in its message, into user feedback
 * on the looper given to it: every handled code toasts the message text, and the receiver's
 * context is used for broadcasts and activity launches. Unlisted what values are ignored.
 */
package app.scanner;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.rentevan.mis100v2.dallavan.NotificationMsgActivity;
import com.rentevan.mis100v2.dallavan.receiver.ScannerReceiver;

public class ScannerMessageHandler extends Handler {

    public final ScannerReceiver scannerReceiver;

    public ScannerMessageHandler(ScannerReceiver scannerReceiver, Looper looper){
        super(looper);
        this.scannerReceiver = scannerReceiver;
    }

    @Override
    public void handleMessage(Message msg) {
        try{
            switch (msg.what){

                case 0:

                    Toast.makeText(ScannerReceiver.getContext(scannerReceiver)
                            .getApplicationContext(), String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();

                    // When the message comes from UsbPermissionRunnable, arg1 is -1 for level L-1
                    // and 0 otherwise, so the dialog receives "L-1" or "L0".
                    ScannerReceiver.showDialogFrom(scannerReceiver,
                            ScannerReceiver.getSettings(scannerReceiver), "L" + msg.arg1);

                    break;

                case 1:
                case 2:
                case 3:
                case 4:
                case 5:

                    Toast.makeText(ScannerReceiver.getContext(scannerReceiver)
                            .getApplicationContext(), String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                    // Code 3 toasts only; codes 1, 2, 4 and 5 also broadcast the device UPDATE
                    // action.
                    if (msg.what != 3) {
                        Intent intent = new Intent("com.rentevan.mis100v2.dallavan.device.UPDATE");
                        ScannerReceiver.getContext(scannerReceiver).sendBroadcast(intent);
                    }

                    break;

                case 6:

                    Intent nwIntent = new Intent(ScannerReceiver.getContext(scannerReceiver),
                            NotificationMsgActivity.class);
                    // NEW_TASK is needed to start an activity from a non-activity context;
                    // MULTIPLE_TASK lets each message open its own task.
                    nwIntent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    nwIntent.putExtra("message", String.valueOf(msg.obj));
                    ScannerReceiver.getContext(scannerReceiver).startActivity(nwIntent);
                    Toast.makeText(ScannerReceiver.getContext(scannerReceiver)
                            .getApplicationContext(), String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                    break;
            }
        } catch (Exception ignored) { }
    }
}
