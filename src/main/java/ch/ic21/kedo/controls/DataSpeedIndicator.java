/*
 * Turns a data-speed State into a single ongoing status-bar notification with a custom layout.
 * show maps the state through getIconRes, getLabel, getActionText and getRefreshIcon, then
 * postNotification builds the notification and posts it under the fixed id 1, so each call
 * replaces the previous one. The notification has three targets. Tapping the body opens
 * FeedbackActivity, the refresh image and the Retry action restart DataSpeedIndicatorService with
 * the retry extra, and the second action opens SpeedTestActivity.
 */
package ch.ic21.kedo.controls;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import ch.ic21.kedo.FeedbackActivity;
import ch.ic21.kedo.R;
import ch.ic21.kedo.service.DataSpeedIndicatorService;

import com.p3c.arat.service.SpeedTestActivity;

/**
 * DataSpeedIndicator controller class.<br>
 * Manages the DataSpeedIndicator icon in the notification bar and its displayed data.
 * 
 **/
public class DataSpeedIndicator {
    
    /**
     * RUNNING marks a measurement in progress; the other values grade its result or its absence.
     */
    public enum State {
		RUNNING, NO_CONNECTION, VERY_SLOW, MODERATE, FAST, SUPER_FAST
	};

	/**
	 * Shows the DataSpeedIndicator notification for the specified DataSpeedIndicator state.
	 * 
	 * @param context Context used for posting the notification.
	 * @param indicatorState The current DataSpeedIndicator state impacting the information displayed 
	 */
	public static void show(Context context, State indicatorState) {
	    int iconResId = getIconRes(indicatorState);
	    // The label becomes the notification title, the ticker text and the title in the custom
	    // view.
	    String contextTitle = getLabel(indicatorState);
	    
	    // This is passed in the contentTitle slot but ends up in setContentInfo, so the info area
	    // stays empty.
	    String contentTitle = "";
        String contentText = getActionText(indicatorState);
        int refresh = getRefreshIcon(indicatorState);
	    
	    postNotification(context, iconResId, contextTitle, contentTitle, contentText, refresh);
	}

	/**
	 * 
	 * @param dataSpeed
	 * @return the icon resource id accordingly to the dataspeed state
	 */
	public static int getIconRes(State dataSpeed)
	{
	    // RUNNING has no case and gets the no-connection icon; while running, the animated refresh
	    // image is what signals progress.
	    switch (dataSpeed) {
	        case SUPER_FAST:
	            return R.drawable.indicator_very_fast_2;
	        case FAST:
	            return R.drawable.indicator_fast;
	        case MODERATE:
	            return R.drawable.indicator_normal;
	        case VERY_SLOW:
	            return R.drawable.indicator_slow;
	        default:
	            return R.drawable.indicator_no_connection;
	    }
	}
	
	public static String getLabel(State dataSpeed)
	{
	    switch (dataSpeed) {
	        case SUPER_FAST:
	            return "Super-Fast";
	        case FAST:
	            return "Fast";
	        case MODERATE:
	            return "Normal";
	        case VERY_SLOW:
	            return "Very Slow";
	        case RUNNING:
	            return "Running";
	        default:
	            return "No Connection";
	    }
	}
	   
    public static String getActionText(State dataSpeed)
    {
        // VERY_SLOW and NO_CONNECTION fall to the default and get the notify wording; the three
        // faster states get the report-an-issue wording.
        switch (dataSpeed) {
            case SUPER_FAST:
            case FAST:
            case MODERATE:
                return "Tap to report an issue to ExampleTel";
            case RUNNING:
                return "Running";
            default:
                return "Tap to notify ExampleTel";
        }
    }
	
    public static int getRefreshIcon(State dataSpeed)
    {
        // Only RUNNING gets the animated drawable, which serves both as the refresh image in the
        // custom view and as the Retry action icon.
        switch (dataSpeed) {
            case RUNNING:
                return R.drawable.anim_refresh;
            default:
                return R.drawable.refresh;
        }
    }
	
	static void postNotification(Context context, int icon, String contentInfo, String contentTitle, String contentText, int refresh) 
	{
	    Notification notification = buildNotification(context, icon, contentInfo, contentTitle, contentText, refresh).build();
        // The ongoing flag keeps the user from swiping the notification away or removing it with
        // clear-all.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;		
        NotificationManager manager = (NotificationManager)context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // Reusing id 1 updates the existing notification in place instead of stacking new ones.
        manager.notify(1, notification);
	}
	   
    static NotificationCompat.Builder buildNotification(Context context, int icon, String contentInfo, String contentTitle, String contentText, int refresh) 
    {
        PendingIntent contentIntent = createSpeedTestIntent(context);
        RemoteViews rv = buildContentView(context, icon, contentInfo, contentText, refresh);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContent(rv)
                .addAction(refresh, "Retry", createRetryIntent(context))
                .addAction(R.drawable.ic_action_share, "Detailed test", contentIntent)
                .setContentIntent(createFeedbackIntent(context))
                .setContentTitle(contentInfo)
	            .setTicker(contentInfo)
	            .setContentInfo(contentTitle)
	            .setContentText(contentText)
                .setSmallIcon(icon)
	            .setWhen(0);
        return builder;
    }

    /**
     * Builds the custom notification view
     */
    static RemoteViews buildContentView(Context context, int icon, String contentInfo, String contentText, int refresh) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.speed_test_notification);
        rv.setImageViewResource(R.id.icon, icon);
        // RemoteViews click handlers must be PendingIntents, so the refresh image reuses the retry
        // intent that the Retry action also gets.
        rv.setOnClickPendingIntent(R.id.imageRefresh, createRetryIntent(context));
        rv.setImageViewResource(R.id.imageRefresh, refresh);
        rv.setTextViewText(R.id.title, contentInfo);
        rv.setTextViewText(R.id.text, contentText);
        return rv;
    }

    /**
     * Create pending intent for starting the speed test service
     */
    static PendingIntent createRetryIntent(Context context) {
        Intent sti = new Intent(context, DataSpeedIndicatorService.class);
        sti.putExtra(DataSpeedIndicatorService.EXTRA_RETRY, true);
        // Request code 1; FLAG_UPDATE_CURRENT writes the new extras into any matching existing
        // PendingIntent, so EXTRA_RETRY is always present.
        return PendingIntent.getService(context, 1, sti, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    
    static PendingIntent createFeedbackIntent(Context context) {
        Intent sti = new Intent(context, FeedbackActivity.class);
        // Request code 2 keeps this PendingIntent apart from the retry and speed-test ones.
        return PendingIntent.getActivity(context, 2, sti, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    

    static PendingIntent createSpeedTestIntent(Context context) {
        Intent speedTestIntent = new Intent(context, SpeedTestActivity.class);
        // Request code 0; this is the target of the Detailed test action, not of the notification
        // body.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, speedTestIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        return contentIntent;
    }
}
