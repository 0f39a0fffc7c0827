package org.cocos2dx.javascript;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * Requests the device OAID through MdidSdkHelper. The result arrives in OnSupport and is stored in
 * MyApplication.oaid.
 */
public class OaidTool implements IIdentifierListener {
    /**
     * 统一介入安卓的各个主流厂商 OAID
     */
    public void getDeviceIds(Context cxt) {
        //注册厂商回调
        int errCode = MdidSdkHelper.InitSdk(cxt, true, this);

        switch (errCode){
            case 1008612: //不支持的设备
                Log.d("PERMISSIONS", "ErrorCode.INIT_ERROR_DEVICE_NOSUPPORT");
                break;
            case 1008613: //加载配置文件出错
                Log.d("PERMISSIONS", "ErrorCode.INIT_ERROR_LOAD_CONFIGFILE");
                break;
            case 1008611://不支持的设备厂商
                Log.d("PERMISSIONS", "ErrorCode.INIT_ERROR_MANUFACTURER_NOSUPPORT");
                break;
            case 1008614: //获取接口是异步的，结果会在回调中返回
                Log.d("PERMISSIONS", "ErrorCode.INIT_ERROR_RESULT_DELAY");
                break;
            case 1008615:
                Log.d("PERMISSIONS", "ErrorCode.INIT_HELPER_CALL_ERROR");
                break;
            default:
                break;
        }
        // Return codes are only logged, never retried. The OAID may arrive through OnSupport after
        // this method returns.
        Log.d("PERMISSIONS", "return value: " + String.valueOf(errCode));
    }

    /**
     * 获取厂商的OAID回调
     * @param isSupport     是否支持这个特性（获取 OAID）。
     * @param idSupplier    参数回调中直接提供 OAID。
     */
    @Override
    public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
        // A null supplier leaves MyApplication.oaid at its previous value, which starts as "".
        if (idSupplier == null) {
            return;
        }
        //提供 OAID。
        String oaid = idSupplier.getOAID();
        MyApplication.oaid = oaid;
        Log.d("PERMISSIONS", "isSupport=" + isSupport + ",oaid=" + oaid);
    }
}
