package com.galtedor.adsdk.comm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * The device ids sent with requests. The OAID and the Alibaba AAID come from the host (setters), the others from
 * the system where it allows them; a missing id is "".
 */
public class IdInfoProvider {
    private static volatile IdInfoProvider instance;
    private final Context context;
    private volatile String oaid = "";
    private volatile String aliAaid = "";
    private volatile String lbs = "";
    private volatile boolean reportMarks = true;

    private IdInfoProvider(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static IdInfoProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (IdInfoProvider.class) {
                if (instance == null) {
                    instance = new IdInfoProvider(context);
                }
            }
        }
        return instance;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getImei() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getImei();
            return imei == null ? "" : imei;
        } catch (Throwable e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public String getAndroidId() {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }

    public String getOaid() { return oaid; }
    public void setOaid(String oaid) { this.oaid = oaid == null ? "" : oaid; }
    public String getAliAaid() { return aliAaid; }
    public void setAliAaid(String aliAaid) { this.aliAaid = aliAaid == null ? "" : aliAaid; }
    public String getLbs() { return lbs; }
    public void setLbs(String lbs) { this.lbs = lbs == null ? "" : lbs; }
    public boolean shouldReportMarks() { return reportMarks; }
    public void setReportMarks(boolean reportMarks) { this.reportMarks = reportMarks; }
}
