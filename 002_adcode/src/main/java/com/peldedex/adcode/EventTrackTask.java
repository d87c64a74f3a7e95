/*
 * Builds and queues one tracking event. run first notifies the reporter singleton's optional
 * callback and builds a JSONObject with ViewUtils.buildTrackJson. It merges the extras, with cache
 * and show-start times added, plus the first-install and last-session times. It then enqueues the
 * event on the TaskExecutor dispatcher and has the worker flush it at once or after a delay. In
 * debug mode it also pretty-prints the JSON.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  事件跟踪任务
 */

public class EventTrackTask implements Runnable{
        public final Context context;
        /**
         * Holds the viewIndex constructor argument.
         */
        public final int showType;
        public final AdInfo adInfo;
        /**
         * Holds the caller's own map by reference, so the cache and show-start times written in
         * run change that map.
         */
        public final Map<String, Object> data;

        public EventTrackTask(Context context, int viewIndex, AdInfo info, Map<String, Object> extras) {
            this.context = context;
            this.showType = viewIndex;
            this.adInfo = info;
            this.data = extras;
        }

        @Override
        public void run() {
            AdEventReporter2 reporter = AdEventReporter2.InstanceHolder.instance;
            AdEventReporter2.EventCallback eventListener = reporter.callback;
            // The callback is optional, and run goes on whether or not it is set.
            if (eventListener != null) {
                eventListener.onEvent(context, showType, adInfo);
            }
            JSONObject message = ViewUtils.buildTrackJson(context, showType, adInfo);
            // Without extras, the cache and show-start times are not added either.
            if (data != null) {
                try {
                    if (adInfo != null) {
                        long cacheTime = AdCacheUtil.getCacheTime(adInfo.sourceId);
                        // The cache time for sourceId is added only when it is positive.
                        if(cacheTime > 0L) {
                            data.put(EncodedKeys.CACHE_TIME, cacheTime);
                        }
                        data.put(EncodedKeys.SHOW_START_TIME, adInfo.showStartTime);
                    }
                    Set<String> keys = data.keySet();
                    // Each extra is copied with putOpt, which skips null values; a JSONException
                    // on one key skips the rest.
                    for (String key : keys) {
                        message.putOpt(key, data.get(key));
                    }
                } catch (JSONException ignored) {
                }
            }
            // 开始时间
            long installTime = AdSdkState.firstInstallTime;
            // Install and session times are added only when positive, each in its own try, so a
            // failure in one does not skip the other.
            if(installTime > 0) {
                try {
                    message.putOpt(EncodedKeys.FIRST_INSTALL_TIME, installTime);
                } catch (JSONException ignored) {
                }
            }
            // 会话时间
            long sessionTime = AdSdkState.lastSessionTime;
            if(sessionTime > 0) {
                try {
                    message.putOpt(EncodedKeys.LAST_SESSION_TIME, sessionTime);
                } catch (JSONException ignored) {
                }
            }
            TaskExecutor executor = TaskExecutor.Holder.instance;
            if (message == null) {
                message = new JSONObject();
            }
            // 调试模式下格式化事件内容
            if (executor.config.debug) {
                StringBuilder log = new StringBuilder().append("track event:\n");
                String json = message.toString();
                String formatted;
                if (json != null) {
                    try {
                        if (!"".equals(json)) {
                            StringBuilder builder = new StringBuilder();
                            int index = 0;
                            int inString = 0;
                            int indent = 0;
                            char previous = '\0';
                            // Walks the JSON text one character at a time and tracks whether it is
                            // inside a string by flipping inString on each unescaped quote.
                            while (index < json.length()) {
                                char ch = json.charAt(index);
                                switch (ch) {
                                    case '"':
                                        // A quote preceded by a backslash leaves inString
                                        // unchanged.
                                        if (previous != '\\') {
                                            inString ^= 1;
                                        }
                                        builder.append(ch);
                                        break;
                                    case ',':
                                        builder.append(ch);
                                        // A comma outside a string starts a new line at the
                                        // current indent.
                                        if (previous != '\\' && inString == 0) {
                                            builder.append('\n');
                                            JsonIndent.appendIndent(builder, indent);
                                        }
                                        break;
                                    case '{':
                                    case '[':
                                        builder.append(ch);
                                        // An opening bracket outside a string adds a newline and
                                        // one indent level, and a closing one drops a level before
                                        // the bracket is written. For example, {"a":1} becomes {,
                                        // a new indented line "a":1, then a new line with }.
                                        if (inString == 0) {
                                            builder.append('\n');
                                            indent++;
                                            JsonIndent.appendIndent(builder, indent);
                                        }
                                        break;
                                    case '}':
                                    case ']':
                                        if (inString == 0) {
                                            builder.append('\n');
                                            indent--;
                                            JsonIndent.appendIndent(builder, indent);
                                        }
                                        builder.append(ch);
                                        break;
                                    // Backslashes are not copied but still become previous, so a
                                    // following quote counts as escaped.
                                    case '\\':
                                        // 反斜杠不输出
                                        break;
                                    default:
                                        builder.append(ch);
                                        break;
                                }
                                index++;
                                previous = ch;
                            }
                            formatted = builder.toString();
                        } else {
                            formatted = "";
                        }
                    } catch (Exception ignored) {
                        formatted = "";
                    }
                } else {
                    formatted = "";
                }
                log.append(formatted).toString();
            }
            // 提交消息到上报队列
            EventDispatcher dispatcher = executor.dispatcher;
            // Any exception while queuing is caught and ignored, and the event is then not sent.
            try {
                // The enqueue and the flush decision run under the queue's lock.
                synchronized (dispatcher.eventQueue) {
                    int count = dispatcher.eventQueue.enqueue(message);
                    if (count < 0) {
                        String error = "Failed to enqueue the event: " + message;
                    }
                    Message flushMessage = Message.obtain();
                    flushMessage.what = 3;
                    // A result of -2 flushes at once, and so does a count that reaches flushCount;
                    // for example, a count of 10 with flushCount 10 flushes immediately.
                    if (count == -2) {
                        dispatcher.worker.sendMessage(flushMessage);
                    } else {
                        TrackConfig config = TaskExecutor.Holder.instance.config;
                        if (count >= config.flushCount) {
                            dispatcher.worker.sendMessage(flushMessage);
                        } else {
                            int flushDelay = config.flushDelay;
                            EventDispatcher.Worker worker = dispatcher.worker;
                            long delay = flushDelay;
                            synchronized (worker.lock) {
                                Handler handler = worker.handler;
                                // A delayed flush is scheduled only if none with the same what is
                                // pending, so events queued within one flushDelay share a single
                                // flush.
                                if (handler != null && !handler.hasMessages(flushMessage.what)) {
                                    worker.handler.sendMessageDelayed(flushMessage, delay);
                                }
                            }
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }
