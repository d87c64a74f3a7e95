package sb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import cn.soldetix.kkz.KkzTaskWebActivity;
import cn.soldetix.sdk.ConfigModel;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.URL;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The welfare pages' bridge to the welfare-task SDK: task pages by type, and the signed user on the known welfare pages. */
@RunWith(RobolectricTestRunner.class)
public class ThirdWelfareHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void forgetTheUserAndPages() {
        SPHelper.getInstance().remove(ThirdWelfareHelper.SIGN_USER_KEY);
        ThirdWelfareHelper.thirdWelfareUrls.remove("http://w.page/more.html");
    }

    @Test
    public void aTaskOpensTheSdkPageOfItsTypeWhenItsParametersAreComplete() {
        ThirdWelfareHelper.startTask("{\"type\":\"kkz\",\"params\":{\"fr\":\"ch\",\"uid\":\"u1\",\"orderId\":\"o7\",\"title\":\"Order\"}}", null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(KkzTaskWebActivity.class.getName(), started.getComponent().getClassName());
        ConfigModel config = (ConfigModel) started.getSerializableExtra("config_model");
        assertEquals("u1", config.getUid());

        // A WeChat task without its page address opens nothing.
        ThirdWelfareHelper.startTask("{\"type\":\"weixin\",\"params\":{\"fr\":\"ch\",\"uid\":\"u1\"}}", null);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void knownWelfarePagesCarryTheSignedUser() throws Exception {
        String withdraw = URL.URL_BASE_H5_THIRD + "/sudu/welfare-package/withdraw/index.html";
        SPHelper.getInstance().setString(ThirdWelfareHelper.SIGN_USER_KEY, "");
        assertEquals(withdraw + "?usr=a&p=1", ThirdWelfareHelper.getOutUrl(withdraw + "?usr=a&p=1"));

        SPHelper.getInstance().setString(ThirdWelfareHelper.SIGN_USER_KEY, "signed9");
        Uri out = Uri.parse(ThirdWelfareHelper.getOutUrl(withdraw + "?usr=a&p=1&ku=a"));
        assertEquals("signed9", out.getQueryParameter("usr"));
        assertEquals("signed9", out.getQueryParameter("ku"));
        assertEquals("1", out.getQueryParameter("p"));
        assertEquals("http://other.page/x?usr=a", ThirdWelfareHelper.getOutUrl("http://other.page/x?usr=a"));

        // A page the app config names joins the known ones.
        String defaultUrl = URL.URL_WELFARE_DEFAULT;
        try {
            ThirdWelfareHelper.parseWelfareConfig(new JSONObject("{\"third_welfare\":{\"url\":\"http://w.page/index.html\",\"isThridWelfare\":true,\"third_url\":[\"http://w.page/more.html\"]}}"));
            assertEquals("http://w.page/index.html?source=welfare", URL.URL_WELFARE_DEFAULT);
            assertEquals("signed9", Uri.parse(ThirdWelfareHelper.getOutUrl("http://w.page/more.html?usr=b")).getQueryParameter("usr"));
        } finally {
            URL.URL_WELFARE_DEFAULT = defaultUrl;
        }
    }
}
