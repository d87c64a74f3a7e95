/*
 * Request whose URL is AdConfigKeys.initKey. parseResponse casts the result to AdResult and parses
 * its string item into an AppSession with the stored context. Only when parsing succeeds is the
 * raw string saved through AdCacheUtil.manager under AdSdkState.getAppId(). getMaxAge returns 0
 * and getPostBody returns null.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

/** 初始化请求 */
@RetainedType
public class CacheLoader extends BaseAdRequest<AppSession> {
  public CacheLoader(Context context, Map<String, Object> params) {
    super(context, params);
  }

  @Override
  public String getUrl() {
    return AdConfigKeys.initKey;
  }

  @Override
  public AppSession parseResponse(Object sessionId) {
	  AdResult adResult = (AdResult) sessionId;
    // A null result or an empty item returns null before parsing, so nothing is cached.
    if (adResult == null) {
      return null;
    }

    String sessionKey = (String) adResult.item();
    if (TextUtils.isEmpty(sessionKey)) {
      return null;
    }
	  AppSession session = AppSession.parse(context, sessionKey);
    if (session != null) {
      // 解析成功后缓存原始数据
      AdConfigChecker cache = AdCacheUtil.manager;
      AdCacheUtil.Holder.instance.getClass();
      cache.saveConfig(AdSdkState.getAppId(),
          sessionKey, 100);
    }
    return session;
  }

  @Override
  public int getMaxAge() {
    return 0;
  }

  @Override
  public String getPostBody() {
    return null;
  }
}
