package com.peldedex.adcode;

import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the eCPM a mediation network's loaded ad (CSJ with mediation, GroMore) shows at: through
 * its mediation manager when it has one, else from the ad itself (getShowEcpm().getEcpm()). The
 * list is empty when the ad tells none.
 */
public class EcpmExtractor {
    public final Object ad;

    public EcpmExtractor(Object ad) {
        this.ad = ad;
    }

    public List<Double> getEcpmList() {
        List<Double> list = new ArrayList<>();
        try {
            Object source = ad;
            Object manager = invoke(source, "getMediationManager");
            if (manager != null) {
                source = manager;
            }
            Object info = invoke(source, "getShowEcpm");
            Object ecpm = invoke(info, "getEcpm");
            if (ecpm != null && !TextUtils.isEmpty(ecpm.toString().trim())) {
                list.add(Double.parseDouble(ecpm.toString().trim()));
            }
        } catch (Throwable ignore) {
        }
        return list;
    }

    private static Object invoke(Object target, String name) throws Exception {
        if (target == null) {
            return null;
        }
        Method method;
        try {
            method = target.getClass().getMethod(name);
        } catch (NoSuchMethodException e) {
            return null;
        }
        method.setAccessible(true);
        return method.invoke(target);
    }
}
