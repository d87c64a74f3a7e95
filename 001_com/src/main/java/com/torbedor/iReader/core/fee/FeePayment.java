package com.torbedor.iReader.core.fee;

import com.torbedor.iReader.app.APP;

import org.json.JSONObject;

/**
 * A payment the fee server ordered (its "Charging" object) made through a payment app: initFormJson takes the order,
 * exec hands it to the app. The purchase counts only when the server confirms it (the fee page reloads the order);
 * a payment the app reports as not made marks the fee state unpaid.
 */
public abstract class FeePayment {
    /** What the payment is for (2: a chapter bought from the reading screen). */
    public int mFeePurpose;
    protected JSONObject mCharging;

    /** Takes the order; false when it lacks what the payment app needs. */
    public boolean initFormJson(JSONObject charging) {
        if (charging == null || !isComplete(charging)) {
            return false;
        }
        mCharging = charging;
        return true;
    }

    protected abstract boolean isComplete(JSONObject charging);

    public void showSMSProgressDialog(String message) {
        APP.showProgressDialog(message);
    }

    public abstract void exec();

    /** The payment app answered: the dialog goes; a payment not made leaves the fee state unpaid. */
    protected void onPayEnd(boolean made) {
        APP.hideProgressDialog();
        if (!made) {
            FeeManager.getInstance().setPaid(false);
        }
    }
}
