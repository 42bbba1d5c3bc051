package app.scanner;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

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

                    b.e.a.f_2.a(ScannerReceiver.getContext(scannerReceiver)
                            .getApplicationContext(), String.valueOf(msg.obj), 0).show();
                    ScannerReceiver.getContext(scannerReceiver)
                            .sendBroadcast(new Intent("com.rentevan.DEVICE_DISCONNECTED"));
                    break;
            }
        }catch (Exception ignored){}
    }
}
