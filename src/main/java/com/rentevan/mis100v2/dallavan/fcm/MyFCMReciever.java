package com.rentevan.mis100v2.dallavan.fcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.messaging.RemoteMessage;

import d.c.d.C;
import d.c.d.b.B;
import d.c.d.p;
import app.device.info.DeviceInfo;
import app.transaction.DeviceActionHandler;
import app.transaction.TransactionParams;

import java.util.Map;

import org.json.JSONObject;

public class MyFCMReciever extends BroadcastReceiver {
    public Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        try {
            if (intent.getExtras() != null) {
                // Rebuild a RemoteMessage from the broadcast extras
                Bundle data = new Bundle();
                Map<String, String> dataMap = new b.c.b_2<>();
                if (TextUtils.isEmpty("MyFirebaseMessagingService")) {
                    throw new IllegalArgumentException("Invalid to: ".concat("MyFirebaseMessagingService"));
                }
                data.putString("google.to", "MyFirebaseMessagingService");

                for (String key : intent.getExtras().keySet()) {
                    Object value = intent.getExtras().get(key);
                    if (value != null) {
                        dataMap.put(key, value.toString());
                    }
                }

                Bundle intentBundle1 = new Bundle();
                for (Map.Entry<String, String> entry : dataMap.entrySet()) {
                    intentBundle1.putString(entry.getKey(), entry.getValue());
                }

                intentBundle1.putAll(data);
                data.remove("from");
                RemoteMessage remoteMessage = new RemoteMessage(intentBundle1);

                this.handleMessage(remoteMessage);
            }
        } catch (Exception ex) {
            new DeviceInfo(context).writeLog("MyFCMReciever.Error :: " + ex.toString());
        }
    }

    public void handleMessage(RemoteMessage remoteMessage) {
        try {
            Map<String, String> data = null;
            if (remoteMessage.getData().size() > 0) {
                data = remoteMessage.getData();
            }

            if (data != null) {
                JSONObject jsonObject = new JSONObject(data);
                p gson = new p();
                Object parsed = gson.a(jsonObject.toString(), TransactionParams.class);
                Class<?> wrapperType = B.a.get(TransactionParams.class);
                TransactionParams helper = (TransactionParams) (wrapperType == null
                        ? TransactionParams.class : wrapperType).cast(parsed);
                new DeviceActionHandler().handleRequest(helper, context);
            }
        } catch (C e) {
            new DeviceInfo(context).writeLog("MyFCMReciever.Parse.Error :: " + e.toString());
        }
    }
}
