package com.peldedex.adsdk.ads.notice;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

/**
 * Thin wrapper over NotificationCompat so callers need not depend on androidx directly; every
 * setter forwards unchanged.
 */
public class PeldedexNotificationCompat {
    /**
     * Priority constants mirror NotificationCompat, so values pass straight through setPriority.
     */
    public static final int PRIORITY_MAX = NotificationCompat.PRIORITY_MAX;
    public static final int PRIORITY_HIGH = NotificationCompat.PRIORITY_HIGH;
    public static final int PRIORITY_LOW = NotificationCompat.PRIORITY_LOW;
    public static final int PRIORITY_MIN = NotificationCompat.PRIORITY_MIN;

    /**
     * Fluent builder: each setter returns this, and build creates the Notification from the
     * wrapped builder.
     */
    public static class Builder {
        private NotificationCompat.Builder builder;

        /**
         * channelId is handed to NotificationCompat.Builder; on Android 8 and above it must name a
         * registered channel or the notification is not shown.
         */
        public Builder(Context context, String channelId) {
            builder = new NotificationCompat.Builder(context, channelId);
        }

        /**
         * Setting this flag will make it so the notification is automatically
         * canceled when the user clicks it in the panel.  The PendingIntent
         * set with {@link #setDeleteIntent} will be broadcast when the notification
         * is canceled.
         */
        public Builder setAutoCancel(boolean autoCancel) {
            // Works together with setDeleteIntent: the delete intent fires when the notification
            // is auto-cancelled.
            builder.setAutoCancel(autoCancel);
            return this;
        }

        /**
         * A small icon is required; without one, posting the built notification fails on Android.
         */
        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /**
         * Set the notification channel id for the notification.
         * The notification channel id should be one of the registered channels in the NotificationManager.
         *
         * @param channelId Channel id for the notification.
         * @return Builder.
         */
        public Builder setChannelId(String channelId) {
            // Replaces the channel set in the constructor.
            builder.setChannelId(channelId);
            return this;
        }

        /**
         * Supply a replacement RemoteViews to use instead of the standard one for the large layout.
         */
        public Builder setCustomBigContentView(RemoteViews contentView) {
            // Takes effect with the decorated style or when the notification is expanded.
            builder.setCustomBigContentView(contentView);
            return this;
        }

        /**
         * Supply a replacement RemoteViews to use instead of the standard one for the notification.
         *
         * @param contentView The custom view to use for the notification, your view must correctly handle
         *                    display for different sizes: https://developer.android.com/guide/topics/ui/notifiers/notifications?hl=zh-cn#ManageSize
         * @return Builder.
         */
        public Builder setCustomContentView(RemoteViews contentView) {
            // Custom views have limited height, so layouts must handle the collapsed size.
            builder.setCustomContentView(contentView);
            return this;
        }

        /**
         * Used only when the notification is shown as heads-up.
         */
        public Builder setCustomHeadsUpContentView(RemoteViews headsUpContentView) {
            builder.setCustomHeadsUpContentView(headsUpContentView);
            return this;
        }

        /**
         * Apply the decorated custom view style to this notification.
         */
        public Builder setDecoratedCustomViewStyleStyle() {
            // The decorated style keeps system chrome around the custom content views set above.
            NotificationCompat.DecoratedCustomViewStyle style = new NotificationCompat.DecoratedCustomViewStyle();
            builder.setStyle(style);
            return this;
        }

        /**
         * Intent to send when the notification is canceled (either by the user or
         * because the application explicitly canceled the notification).
         */
        public Builder setDeleteIntent(PendingIntent intent) {
            builder.setDeleteIntent(intent);
            return this;
        }

        /**
         * Sets the intent that will fire when the user taps the notification and
         * hides the notification. If you need to display a new Activity when the
         * user clicks on the notification item, build a PendingIntent, using
         * <code>PendingIntent.getActivity()</code>, and pass it to this
         * method. To execute other actions when the selects the notification,
         * specify a BroadcastReceiver as the value of the intent you supply to
         * <code>PendingIntent.getBroadcast()</code>.
         *
         * @param intent PendingIntent to send when the notification is clicked.
         */
        public Builder setContentIntent(PendingIntent intent) {
            // Fires on tap; pair it with setAutoCancel(true) to also dismiss the notification.
            builder.setContentIntent(intent);
            return this;
        }

        /**
         * Have the notification launch an activity for high priority notifications instead
         * of immediately presenting the notification to the user.
         *
         * @param fullScreenIntent PendingIntent to send when the notification is high priority.
         * @param highPriority     passing <code>true</code> will cause the Intent to be sent for high priority notifications,
         *                         passing <code>false</code> will  cause the Intent to not be set.
         */
        public Builder setFullScreenIntent(PendingIntent fullScreenIntent, boolean highPriority) {
            // Full screen intents usually need high priority and, on newer Android, a matching
            // permission.
            builder.setFullScreenIntent(fullScreenIntent, highPriority);
            return this;
        }

        /**
         * Set whether this is an ongoing notification.
         */
        public Builder setOngoing(boolean isOngoing) {
            // Ongoing notifications cannot be swiped away by the user.
            builder.setOngoing(isOngoing);
            return this;
        }

        /**
         * Set the relative priority for this notification.
         *
         * @param setPriority the Notification Manager Priority
         * @see #PRIORITY_MAX
         * @see #PRIORITY_HIGH
         * @see #PRIORITY_LOW
         * @see #PRIORITY_MIN
         */
        public Builder setPriority(int setPriority) {
            // Priority affects ordering only before Android 8; after that the channel importance
            // applies.
            builder.setPriority(setPriority);
            return this;
        }

        /**
         * Set the time that the event occurred.  Notifications in the panel are
         * sorted by this time.
         */
        public Builder setWhen(long when) {
            // Time in epoch milliseconds, the same as System.currentTimeMillis.
            builder.setWhen(when);
            return this;
        }


        /**
         * Set the group for notification.
         *
         * @param group Group key for the notification.
         * @return Builder.
         * @see <a href="https://developer.android.com/training/notify-user/group"> Notification Group</a>.
         */
        public Builder setGroup(String group) {
            // Notifications sharing one group key may be bundled together by the system.
            builder.setGroup(group);
            return this;
        }


        /**
         * Create the notification.
         */
        public Notification build() {
            // Each call builds a new Notification from the builder's current state.
            return builder.build();
        }
    }
}
