/*
 * Shows a debug screen that lists the SDK modules present in the app, shows the app icon and basic
 * identifiers, and lets a tester open a module's own debug screen or upload the icon. onCreate
 * sets the layout and context, then detectModules fills the modules list before initViews binds
 * that list to the grid, whose adapter reads it live. initViews writes the launcher icon to the
 * app's external files directory, and uploadIcon later reads that same file, so an upload depends
 * on the save having run. The upload address is read into a static field, and uploadIcon posts to
 * that field.
 */
package com.ap.android.trunk.sdk.debug.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.AppInfoUtils;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.CryptoUtils;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.http.request.HttpRequest;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import fendevia.http.HttpCallback;
import fendevia.http.HttpExecutor;

public class APCoreDebugActivity extends Activity {

    /**
     * Set by initViews from the "api_9001" configuration entry; uploadIcon posts to whatever value
     * it holds, and because it is static every instance of the screen shares it.
     */
    private static String uploadUrl = "";
    private static final String TAG = "APCoreDebugActivity";
    /**
     * Detected module names in detection order; both the grid adapter and the click handler index
     * into it by grid position.
     */
    private List<String> modules = new ArrayList<>();
    /**
     * saveIcon writes this name and uploadIcon reads it back, so the two only line up while both
     * use this field.
     */
    private String iconFileName = "upload_icon.png";
    ImageView appIconView;
    Button submitButton;
    TextView versionView;
    TextView appIdView;
    TextView channelIdView;
    TextView appVersionView;
    TextView pkgView;
    TextView imeiView;

    /**
     * Writes the bitmap into the "icon" folder of the app's external files directory and replaces
     * any earlier file. A null bitmap or unavailable storage throws inside the try, and the
     * exception is only logged and passed to CoreUtils.handleExceptions, so the screen keeps
     * working even when no icon file was written.
     */
    private void saveIcon(Bitmap bm) {
        try {
            File dir = this.getExternalFilesDir("icon");
            File mFile = new File(dir.getAbsolutePath() + File.separator + iconFileName);
            // Deleting and then recreating gives the stream a fresh, empty file to write into.
            if (mFile.exists()) {
                mFile.delete();
            }
            if (!mFile.exists()) {
                mFile.createNewFile();
            }

            FileOutputStream outStream = new FileOutputStream(mFile);
            // Quality 100 is the top of the compressor's 0–100 scale.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
            outStream.close();
        } catch (Exception e) {
            LogUtils.e("TAG", "", e);
            CoreUtils.handleExceptions(e);
        }

    }


    /**
     * 检测当前的集成进去的模块
     */
    private void detectModules() {
        // A module counts as integrated when its entry class is found. The order of these checks
        // fixes the grid order, with PUB before AD.
        if (CoreUtils.isClassExist("com.ap.android.trunk.sdk.pub.APPub")) {
            modules.add("PUB");
        }
        if (CoreUtils.isClassExist("com.ap.android.trunk.sdk.ad.APAD")) {
            modules.add("AD");
        }
    }

    /**
     * Must run after setContentView, because every lookup searches the inflated layout. It must
     * also run after detectModules, because the adapter sizes the grid from modules.
     */
    private void initViews() {
        // 加载模块网格视图
        GridView moduleGridView = findViewById(IdentifierGetter.getIDIdentifier(this, "appicplay_sdk_debug_moduleGridView"));
        // The adapter is backed directly by modules, and each item id is simply its position.
        moduleGridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return modules.size();
            }

            @Override
            public Object getItem(int position) {
                return modules.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new cell is inflated on every call and convertView is never reused, which
                // suits a list of at most two entries.
                convertView = getLayoutInflater().inflate(
                        IdentifierGetter.getLayoutIdentifier(APCoreDebugActivity.this, "ap_core_sdk_item_debug"), parent, false);
                TextView textView = convertView.findViewById(IdentifierGetter.getIDIdentifier(APCoreDebugActivity.this, "item_appicplay_sdk_debug_moduleNameView"));
                String moduleName = getItem(position).toString();
                textView.setText(moduleName);
                return convertView;
            }
        });
        moduleGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 对应的模块信息跳转界面
                String displayText = "onItemClick: goto module: " + modules.get(position);
                Intent intent = new Intent();
                ComponentName cn = null;
                String moduleName = modules.get(position);
                // Maps each name detectModules can add to the fully qualified class of that
                // module's debug activity in this package.
                switch (moduleName) {
                    case "PUB":
                        cn = new ComponentName(getPackageName(),
                                "com.ap.android.trunk.sdk.pub.activity.APPubDebugActivity");
                        break;
                    case "AD":
                        cn = new ComponentName(getPackageName(),
                                "com.ap.android.trunk.sdk.debug.activity.APADDebugActivity");
                        break;
                }
                intent.setComponent(cn);
                // The module screen opens only when the SDK's init flag is set; otherwise a short
                // toast appears and nothing starts. If startActivity throws, for example because
                // the target activity is not declared, the error is logged and shown in a long
                // toast.
                if (APCore.getInitSdkState().get()) {
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        LogUtils.w(TAG, e.toString());
                        Toast.makeText(APCoreDebugActivity.this, "跳转到对应模块的Debug界面出错：" + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(APCoreDebugActivity.this, "sdk还未执行初始化，无法进入测试界面", Toast.LENGTH_SHORT).show();
                }
                // The click is reported to the analytics helper after either branch has run.
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        // icon上传
        appIconView = findViewById(IdentifierGetter.getIDIdentifier(this, "appicplay_sdk_debug_appIconView"));
        submitButton = findViewById(IdentifierGetter.getIDIdentifier(this, "appicplay_sdk_debug_appIcon_submit"));
        versionView = findViewById(IdentifierGetter.getIDIdentifier(this, "appicplay_sdk_debug_versionView"));
        appIdView = findViewById(IdentifierGetter.getIDIdentifier(this, "appicplay_sdk_debug_appIDView"));
        channelIdView = findViewById(IdentifierGetter.getIDIdentifier(this, "appicplay_sdk_debug_channelIDView"));
        appVersionView = findViewById(IdentifierGetter.getIDIdentifier(this, "appicplay_sdk_debug_appVersionView"));
        pkgView = findViewById(IdentifierGetter.getIDIdentifier(this, "appicplay_sdk_debug_pkgView"));
        imeiView = findViewById(IdentifierGetter.getIDIdentifier(this, "appicplay_sdk_debug_imeiView"));
        // 加载icon
        Bitmap iconBitmap = CoreUtils.getAppIcon(this);
        // Saving must happen here, before any upload, because uploadIcon sends the saved file and
        // not this bitmap.
        saveIcon(iconBitmap);
        appIconView.setImageBitmap(iconBitmap);

        uploadUrl = CoreUtils.getAPI(this, "api_9001");
        // Uploading is offered only for a usable address. An empty value or the literal "nullnull"
        // disables the button, shows the missing key, and attaches no click listener.
        if (TextUtils.isEmpty(uploadUrl) || uploadUrl.equals("nullnull")) {
            submitButton.setText("未配置上传地址, api_9001");
            submitButton.setEnabled(false);
        } else {
            submitButton.setText("上传");
            submitButton.setEnabled(true);
            // 上传icon
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    uploadIcon();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        // 基础设备和包数据
        versionView.setText("4.5.6.4");
        // The remaining fields show the ids held by APCore, the installed version name, the
        // package name and the value returned by CoreUtils.getIMEI.
        appIdView.setText(APCore.getAppId());
        channelIdView.setText(APCore.getChannelId());
        appVersionView.setText(AppInfoUtils.getVersionName(this, getPackageName()));
        pkgView.setText(getPackageName());
        imeiView.setText(CoreUtils.getIMEI(this));


    }

    /**
     * Builds a signed multipart POST. The nonce, timestamp and key are sorted, joined and digested
     * into a signature. The form then carries the icon file, appid, timestamp, nonce and
     * signature; the key itself is not a form field. The request runs through HttpExecutor, and
     * its outcome is reported only by log lines and toasts.
     */
    public void uploadIcon() {
        File dir = this.getExternalFilesDir("icon");
        File mFile = new File(dir.getAbsolutePath() + File.separator + iconFileName);
        String appKey = "YOUR_APP_SECRET";
        // The nonce is the decimal string of CoreUtils.getRandom called with bound 999999.
        String nonce = String.valueOf(CoreUtils.getRandom(999999));
        String timestamp = String.valueOf(System.currentTimeMillis());

        List<String> codelist = new ArrayList<>();
        codelist.add(nonce);
        codelist.add(timestamp);
        codelist.add(appKey);
        // Sorting makes the signed string independent of insertion order. For example, nonce
        // "482913", timestamp "1234567890123" and a key "k" sort as strings to "1234567890123",
        // "482913", "k", which join into "1234567890123482913k" before digesting.
        Collections.sort(codelist);
        StringBuilder sb = new StringBuilder();
        for (String str : codelist) {
            sb.append(str);
        }
        String signature = CryptoUtils.digest(sb.toString());

        MultipartBody.Builder mbb = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The file is read from the same path saveIcon wrote.
        RequestBody fileRB = RequestBody.create(MediaType.parse("image/png"), mFile);
        mbb.addFormDataPart("file", iconFileName, fileRB);
        mbb.addFormDataPart("appid", APCore.getAppId());
        mbb.addFormDataPart("timestamp", timestamp);
        mbb.addFormDataPart("nonce", nonce);
        mbb.addFormDataPart("signature", signature);
        MultipartBody body = mbb.build();
        HttpExecutor.execute(new HttpRequest(uploadUrl, body, new HttpCallback() {
            @Override
            public void success(Object obj) {
                // The body is parsed as JSON with an integer "code". A code of 200 shows success,
                // and any other code shows the server's "msg". A body that is not JSON, or that
                // lacks these fields, only prints a stack trace and shows no toast.
                String s = (String) obj;
                LogUtils.v(TAG, "upload icon success : " + s);
                try {
                    JSONObject jb = new JSONObject(s);
                    int code = jb.getInt("code");
                    if (code == 200) {
                        Toast.makeText(APCoreDebugActivity.this, "上传成功。", Toast.LENGTH_SHORT).show();
                    } else {
                        String msg = jb.getString("msg");
                        Toast.makeText(APCoreDebugActivity.this, "上传失败：" + msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(String error) {
                // Any transport failure shows one generic retry toast.
                LogUtils.v(TAG, "upload icon failed : " + error);
                Toast.makeText(APCoreDebugActivity.this, "上传失败，等下重试。", Toast.LENGTH_SHORT).show();
            }

            // The before, after and cancel hooks are empty, so nothing happens around the request.
            @Override
            public void before() {

            }

            @Override
            public void after() {

            }

            @Override
            public void cancel() {
            }
        }));
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // This runs before super.onCreate and setContentView.
        CoreUtils.setFullScreenUseStatus(this);
        super.onCreate(savedInstanceState);
        int layoutId = IdentifierGetter.getLayoutIdentifier(this, "ap_core_sdk_debug");
        setContentView(layoutId);
        // Gives APCore the application context, which outlives this screen, rather than the
        // activity itself.
        APCore.setContext(getApplicationContext());
        // Detection must come before initViews so the grid's first count is correct.
        detectModules();
        initViews();
    }
}
