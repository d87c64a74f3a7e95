/*
 * Gives the whole process one place to fan out analytics events. Senders call onEvent or
 * onJsonEvent on the single shared instance, and each registered listener then receives the same
 * arguments in turn. Adding and removing listeners ignore null and may run while a dispatch is in
 * progress.
 */
package cyvefen.telemetry;

import analytics.event.api.EventListener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

/**
 * 事件分发中心
 * <p>
 * - 事件的发送方，通过 onEvent 或 onJsonEvent 进行事件投递
 * - 事件的接收方，通过 addListener 注册接收器，如不需要监听，则 removeListener。
 */
public class EventBroadcaster implements EventListener {

  public static volatile EventBroadcaster INSTANCE;

  /**
   * Dispatch iterates a snapshot of this copy-on-write set, so adding or removing listeners during
   * a broadcast doesn't disturb it. Registering the same listener twice keeps a single entry.
   */
  public final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();

  public static EventBroadcaster getInstance() {
    if (INSTANCE == null) {
      synchronized (EventBroadcaster.class) {
        if (INSTANCE == null) {
          INSTANCE = new EventBroadcaster();
        }
      }
    }
    return INSTANCE;
  }

  public void addListener(EventListener listener) {
    if (listener != null) {
      this.listeners.add(listener);
    }
  }

  @Override
  public void onEvent(@NonNull String tag, @NonNull String label, String category, long value, long extValue, String extJson) {
    for (EventListener listener : listeners) {
      listener.onEvent(tag, label, category, value, extValue, extJson);
    }
  }

  @Override
  public void onJsonEvent(@NonNull String tag, @Nullable JSONObject obj) {
    for (EventListener listener : listeners) {
      listener.onJsonEvent(tag, obj);
    }
  }

  public void removeListener(EventListener listener) {
    if (listener != null) {
      this.listeners.remove(listener);
    }
  }

}
