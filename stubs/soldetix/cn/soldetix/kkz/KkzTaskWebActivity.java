/* Stand-in for the welfare-task SDK's order task page (cn.soldetix.kkz): the SDK's common task page with the task's config. */
package cn.soldetix.kkz;

import android.content.Context;
import android.content.Intent;

import cn.soldetix.common.CommTaskActivity;
import cn.soldetix.sdk.ConfigModel;

public class KkzTaskWebActivity extends CommTaskActivity {

    public static void start(Context context, ConfigModel config) {
        Intent intent = new Intent(context, KkzTaskWebActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("config_model", config);
        context.startActivity(intent);
    }
}
