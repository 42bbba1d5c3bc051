/*
 * Turns a broadcast whose intent extras carry message fields into a device request. onReceive
 * copies the extras into a string map and wraps it in a RemoteMessage. handleMessage then turns
 * the map into JSON, has Gson bind it to TransactionParams and passes that to DeviceActionHandler.
 */
package com.rentevan.mis100v2.dallavan.fcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.collection.ArrayMap;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import app.device.info.DeviceInfo;
import app.transaction.DeviceActionHandler;
import app.transaction.TransactionParams;

import java.util.Map;

import org.json.JSONObject;

public class MyFCMReciever extends BroadcastReceiver {
    /**
     * Only onReceive sets this field, so it is null if handleMessage is called before any
     * broadcast.
     */
    public Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        try {
            if (intent.getExtras() != null) {
                // Rebuild a RemoteMessage from the broadcast extras
                Map<String, String> dataMap = new ArrayMap<>();
                for (String key : intent.getExtras().keySet()) {
                    Object value = intent.getExtras().get(key);
                    if (value != null) {
                        // Every value is stored through toString, so an integer extra 7 arrives as
                        // the string "7" and is left for Gson to read into the field's type.
                        dataMap.put(key, value.toString());
                    }
                }
                RemoteMessage remoteMessage = new RemoteMessage.Builder("MyFirebaseMessagingService")
                        .setData(dataMap).build();

                this.handleMessage(remoteMessage);
            }
        } catch (Exception ex) {
            new DeviceInfo(context).writeLog("MyFCMReciever.Error :: " + ex.toString());
        }
    }

    public void handleMessage(RemoteMessage remoteMessage) {
        try {
            Map<String, String> data = null;
            // An empty data map leaves data null, so nothing is parsed or handled.
            if (remoteMessage.getData().size() > 0) {
                data = remoteMessage.getData();
            }

            if (data != null) {
                JSONObject jsonObject = new JSONObject(data);
                Gson gson = new Gson();
                TransactionParams transactionParams = gson.fromJson(jsonObject.toString(), TransactionParams.class);
                new DeviceActionHandler().handleRequest(transactionParams, context);
            }
        } catch (JsonSyntaxException e) {
            new DeviceInfo(context).writeLog("MyFCMReciever.Parse.Error :: " + e.toString());
        }
    }
}
