package com.peldedex.adcode;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

public class TrackManager {
    public TrackConfig sdkStatsConfig;
    public TaskPool taskPool;
    public TaskRunnable taskRunnable;
    public TokenRefresher tokenRefresher;

    public static class InstanceHolder {
        public static TrackManager INSTANCE = new TrackManager();
    }

    public TrackManager() {
        this.taskPool = TaskPool.getInstance();
        this.taskRunnable = new TaskRunnable();
        new Thread(this.taskRunnable, "task_mater_thread").start();
    }

    public void postTask(Runnable task) {
        TaskPool pool = this.taskPool;
        try {
            synchronized (pool.tasks) {
                pool.tasks.addLast(task);
            }
        } catch (Exception e) {
        }
    }

    public void trackEvent(JSONObject event) {
        if (this.sdkStatsConfig.enabled) {
            String json = event.toString();

            try {
                if (json != null && !"".equals(json)) {
                    StringBuilder sb = new StringBuilder();
                    int number = 0;
                    char last = '\u0000';
                    boolean isInQuotation = false;

                    for(int i = 0; i < json.length(); ++i) {
                        char ch = json.charAt(i);
                        switch(ch) {
                            case '"':
                                if (last != '\\') {
                                    isInQuotation = !isInQuotation;
                                }

                                sb.append(ch);
                                break;
                            case ',':
                                sb.append(ch);
                                if (last != '\\' && !isInQuotation) {
                                    sb.append('\n');
                                    IndentUtils.appendIndent(sb, number);
                                }
                                break;
                            case '[':
                            case '{':
                                sb.append(ch);
                                if (!isInQuotation) {
                                    sb.append('\n');
                                    ++number;
                                    IndentUtils.appendIndent(sb, number);
                                }
                                break;
                            case '\\':
                                break;
                            case ']':
                            case '}':
                                if (!isInQuotation) {
                                    sb.append('\n');
                                    --number;
                                    IndentUtils.appendIndent(sb, number);
                                }

                                sb.append(ch);
                                break;
                            default:
                                sb.append(ch);
                        }

                        last = ch;
                    }

                    json = sb.toString();
                } else {
                    json = "";
                }
            } catch (Exception exception) {
                json = "";
            }

            String log = "track event:\n" + json;
        }

        TokenRefresher refresher = this.tokenRefresher;
        try {
            synchronized (refresher.eventStore) {
                int result = refresher.eventStore.add(event);
                if (result < 0) {
                    String error = "Failed to enqueue the event: " + event;
                }
                Message message = Message.obtain();
                message.what = 3;
                if (result == -2) {
                    refresher.sender.send(message);
                } else {
                    TrackConfig config = InstanceHolder.INSTANCE.sdkStatsConfig;
                    if (result >= config.maxCacheCount) {
                        refresher.sender.send(message);
                    } else {
                        long delay = config.flushDelay;
                        synchronized (refresher.sender.lock) {
                            Handler handler = refresher.sender.handler;
                            if (handler != null && !handler.hasMessages(message.what)) {
                                handler.sendMessageDelayed(message, delay);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

}
