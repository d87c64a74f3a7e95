/*
 * Holds the payment string read from a JSON object and sends it to the app as message 615 when it
 * is empty, or 617 otherwise.
 */
package fendevia.payment;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.StringUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 付款信息
 */
public class PayInfoAction extends PayAction implements Serializable {

	private static final long serialVersionUID = 5053967986088364765L;
	private String payInfo = "";

	@Override
	public void sendPayMessage() {
		if (StringUtil.isEmpty(payInfo)) {
			APP.sendMessage(615, payInfo);
		} else {
			APP.sendMessage(617, payInfo);
		}
	}

	@Override
	public boolean parsePayInfo(JSONObject jsonObject) {
		try {
			// getString throws when the "Payinfo" key is absent; payInfo then keeps its old value
			// and the method returns false.
			payInfo = jsonObject.getString("Payinfo");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

}
