/*
 * Handler, bound to the looper passed in, that reports a scanner disconnect: for a what of 0, the
 * value UsbDetachRunnable sends to the disconnect handler, it toasts the message text and
 * broadcasts the DEVICE_DISCONNECTED action through the receiver's context. Other what values are
 * ignored.
 */
package app.scanner;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.rentevan.mis100v2.dallavan.receiver.ScannerReceiver;

public class DisconnectMessageHandler extends Handler {

    public final ScannerReceiver scannerReceiver;

    public DisconnectMessageHandler(ScannerReceiver scannerReceiver, Looper looper){
        super(looper);
        this.scannerReceiver = scannerReceiver;
    }

    @Override
    public void handleMessage(Message msg) {
        try{
            switch (msg.what){

                case 0:

                    // String.valueOf turns a null obj into the text "null" instead of throwing.
                    Toast.makeText(ScannerReceiver.getContext(scannerReceiver)
                            .getApplicationContext(), String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                    ScannerReceiver.getContext(scannerReceiver)
                            .sendBroadcast(new Intent("com.rentevan.DEVICE_DISCONNECTED"));
                    break;
            }
        }catch (Exception ignored){}
    }
}
