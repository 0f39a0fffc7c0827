// Stand-in for the OAID SDK (a device-identifier service): hands on the device's ANDROID_ID as the OAID; where the device has none, answers
// 1008612 (device not supported) and OnSupport(false, null).
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    /**
     * isLogOn is ignored here, while the SDK uses it to switch its logging.
     */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            listener.OnSupport(false, null);
            return 1008612;
        }
        listener.OnSupport(true, () -> id);
        return 0;
    }
}
