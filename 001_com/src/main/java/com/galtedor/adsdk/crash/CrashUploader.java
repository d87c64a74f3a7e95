/*
 * Posts one zipped crash file to AdApiRequest.crashUploadUrl as a multipart form with device, app
 * and SDK fields, using a new OkHttpClient with a 15-second read timeout. The call is enqueued, so
 * upload returns at once and the outcome arrives on an OkHttp callback thread. Only an HTTP 200
 * response deletes the local files, the original crash file first and then the zip. Any other
 * code, or a network failure, leaves both on disk for a later attempt by CrashHandler2's timer
 * task.
 */
package com.galtedor.adsdk.crash;

import android.content.Context;

import com.galtedor.adsdk.GaltedorSDK;
import com.galtedor.adsdk.base.AdApiRequest;
import com.galtedor.adsdk.comm.PackageUtils;
import com.galtedor.adsdk.comm.SdkLog;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

public class CrashUploader {

    private static final String logTag = GaltedorSDK.TAG + "MhCrash";


    public static void upload(Context context, final File zipFile,final File sourceFile, int immediate) {
        try {
            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
            // The "immediate" field carries 1 from handleCrash and 0 from the timer task, and "os"
            // is always "android".
            RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", zipFile.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), zipFile))
                    .addFormDataPart("model", PackageUtils.getModel())
                    .addFormDataPart("manufacturer", PackageUtils.getManufacturer())
                    .addFormDataPart("os_version", PackageUtils.getOsVersion())
                    .addFormDataPart("sdk_version", GaltedorSDK.getVersion())
                    .addFormDataPart("app_id", GaltedorSDK.getInstance().getAppId())
                    .addFormDataPart("app_bundle_id", PackageUtils.getPackageName(context))
                    .addFormDataPart("did", AdApiRequest.getEncodedDidInfo(context))
                    .addFormDataPart("immediate", String.valueOf(immediate))
                    .addFormDataPart("os", "android")
                    .build();
            // The request always carries an X-Requested-With header, and its value is empty.
            Request request = new Request.Builder().post(requestBody)
                    .url(AdApiRequest.crashUploadUrl).removeHeader("X-Requested-With")
                    .addHeader("X-Requested-With", "")
                    .build();
            Call call = client.newCall(request);
            call.enqueue(new Callback() {

                @Override
                public void onFailure(@NotNull Call call, @NotNull IOException e) {
                    try {
                        SdkLog.error(logTag, "upload fail " + zipFile.getName(), e);
                    } catch (Exception e1) {

                    }
                }

                @Override
                public void onResponse(@NotNull Call call, @NotNull Response response) {
                    try {
                        SdkLog.debug(logTag, "upload " + zipFile.getName() + " code=" + response.code());
                        // Only exactly 200 counts as success; any other code, including other 2xx
                        // codes, keeps both files.
                        if (response.code() == 200) {
                            // Source deletion has its own try, so an exception there still lets
                            // the zip be deleted.
                            try {
                                if (sourceFile != null) {
                                    final boolean deleteResult = sourceFile.delete();
                                    SdkLog.debug(logTag, "delete src=" + sourceFile.getName() + " r=" + deleteResult);
                                }
                            } catch (Exception e) {

                            }
                            if (zipFile != null) {
                                boolean deleteResult = zipFile.delete();
                                zipFile.delete();
                                SdkLog.debug(logTag, "delete file=" + zipFile.getName() + " r=" + deleteResult);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            });
        } catch (Exception e) {

        }
    }
}
