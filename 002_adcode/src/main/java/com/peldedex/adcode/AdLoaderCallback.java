package com.peldedex.adcode;

import android.content.Context;

/**
 * 广告事件回调
 *
 */
public class AdLoaderCallback implements AdEventReporter2.EventCallback{

	 /**
	  * 广告事件处理
	  *
	  * @param context 上下文
	  * @param action 事件类型
	  * @param adData 广告数据
	  */
	 @Override
	 public void onEvent(Context context, int action, AdInfo adData) {
		 BackgroundWorker.Holder.INSTANCE.post(new EventTrackTask(context, action, adData, null));
	 }
}
