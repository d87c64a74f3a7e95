/* Stand-in for the welfare-task SDK's WeChat task page (cn.soldetix.wx): the SDK's common task page with the task's config. */
package cn.soldetix.wx;

import android.content.Context;
import android.content.Intent;

import cn.soldetix.common.CommTaskActivity;
import cn.soldetix.sdk.ConfigModel;

public class WeiXinTaskWebActivity extends CommTaskActivity {

    public static void start(Context context, ConfigModel config) {
        Intent intent = new Intent(context, WeiXinTaskWebActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("config_model", config);
        context.startActivity(intent);
    }
}
