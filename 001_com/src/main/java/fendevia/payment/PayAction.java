package fendevia.payment;

import org.json.JSONObject;

/** A step of a payment the server describes: it reads its part of the server's answer and tells the app what to do. */
public abstract class PayAction {

	public abstract void sendPayMessage();

	public abstract boolean parsePayInfo(JSONObject jsonObject);
}
