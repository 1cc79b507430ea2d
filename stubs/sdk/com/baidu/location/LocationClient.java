// Stands in for the Baidu location SDK's LocationClient: no positioning. Each start() hands the
// registered listeners, on the main thread, the location set in the app manifest's <meta-data>
// com.baidu.location.{latitude,longitude,radius,city,cityCode}.
package com.baidu.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * The options are ignored here, unlike the Baidu client, which applies them, so a scan span
     * brings no repeated fixes: each start() posts one location.
     */
    public void setLocOption(LocationClientOption option) {
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = readLocation();
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private BDLocation readLocation() {
        Bundle meta;
        try {
            meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // aapt stores numeric values as numbers, so each is read back through its text
        return new BDLocation(Double.parseDouble(String.valueOf(meta.get("com.baidu.location.latitude"))),
                Double.parseDouble(String.valueOf(meta.get("com.baidu.location.longitude"))),
                Float.parseFloat(String.valueOf(meta.get("com.baidu.location.radius"))),
                meta.getString("com.baidu.location.city"),
                String.valueOf(meta.get("com.baidu.location.cityCode")));
    }
}
