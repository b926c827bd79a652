/*
 * Posts and cancels status-bar notifications keyed by the hash code of a title string, and plays a
 * bare default sound on request; event-annotated methods trigger sending, sound and cancelling.
 * Sound on a posted notification needs the config's sound setting and a cleared flagFirst: after
 * creation or resetSoundEnable, sends stay silent until runWait clears the flag 10 seconds after
 * the first of them. onCreate must run first, since it supplies the context and
 * NotificationManager and publishes the instance in a static field for resetSoundEnable.
 */
package cn.oblevio.shop.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import cn.oblevio.shop.R;
import cn.oblevio.shop.utils.ConfigUtils;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.Utils;

import java.util.Random;

import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;

public class NotifyService	 {
	
	private Context context;
	private NotificationManager notifyManager;

	
	public void onCreate(Context context) {
		// The static field is how the static resetSoundEnable reaches the live instance; onDestroy
		// sets it back to null.
		thisInstance=this;
		this.context = context;
		LogUtils.log("onCreate  NotifyService");
		notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		EventInjectUtil.inject(this);
	}
	
	
	public void onDestroy() {
		EventInjectUtil.unInject(this);
		context = null;
		thisInstance=null;
	}
	

	private static NotifyService thisInstance=null;
	public static void init(Context context) {
		Intent intent=new Intent(context, NotifyService.class);
		context.startService(intent);
	}
	
	/**
	 * Restarts the silent window and drops any pending runWait, so the next sound-enabled send
	 * arms a fresh 10-second timer; it has no effect while no instance is live.
	 */
	public static void resetSoundEnable()
	{
		if(thisInstance!=null)
		{
			thisInstance.flagFirst=true;
			LogUtils.log("playSound","playSound--------------new Thread(new Runnable() bengin flagFirst = "+thisInstance.flagFirst);
			if(thisInstance.handle!=null){
				thisInstance.handle.removeCallbacks(thisInstance.runWait);
			}
			thisInstance.handle=null;
		}
	}
	
	@OnEvent(name = "ev_clear_notify", ui = true,onBefore = false,autoUnRegist=true)
	public void dissMissNotify(String extraData) {
		if(extraData==null){
			return;
		}
		// Same key as send, so passing the title a notification was sent with removes that
		// notification.
		int notificationID= extraData.hashCode();
		if(notifyManager!=null){
			notifyManager.cancel(notificationID);
		}
	}
	
	@OnEvent(name = "ev_clear_all_notify", ui = true,onBefore = false,autoUnRegist=true)
	public void dissMissNotifyAll() {
		if(notifyManager!=null){
			notifyManager.cancelAll();
		}
	}
	
	@SuppressWarnings("deprecation")
	public void send(Intent intent,String extraData, CharSequence msg) {
		Notification notify = new Notification(R.drawable.icon_laucher, msg, System.currentTimeMillis());
		notify.flags=Notification.FLAG_AUTO_CANCEL;
		 ConfigUtils pro =Utils.getConfigInstance();
		 if (pro != null && pro.isSoundNotifyEnable()) {
			 synchronized (NotifyService	.this) {  
			if(flagFirst){
					// the first notifications after a reset stay silent until runWait fires
					synchronized (NotifyService.this) {
					// Only the first send in a window arms the timer. Example: after a reset, a
					// send at 0 s is silent and arms the timer for 10 s, a send at 3 s is silent
					// too, and a send at 12 s sounds.
					if(handle==null)
					{
						synchronized (NotifyService.this) {
						if(handle==null)
						{		
							handle=new Handler();
							handle.postDelayed(runWait, 10*1000);
						}
						}
					}

				  
				}
			}else{
			         LogUtils.log("playSound","playSound--------------Notification.DEFAULT_SOUND finish flagFirs="+flagFirst);

					notify.defaults = Notification.DEFAULT_SOUND;
			}	
			 }
		 }
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The request code and the notification id both come from the title's hash, so resending
		// the same extraData replaces the notification and, through FLAG_UPDATE_CURRENT, its
		// intent extras; extraData must be non-null.
		PendingIntent contentIntent = PendingIntent.getActivity(context, extraData.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

		int notificationID= extraData.hashCode();
        Notification.Builder builder = new Notification.Builder(context).
        		setAutoCancel(true).setWhen(System.currentTimeMillis()).
        		setContentIntent(contentIntent).
        		setContentTitle(extraData).setSmallIcon(R.drawable.icon_laucher).
        		setContentText(msg);
        Notification notification = builder.getNotification();
        // Carries over the sound decision made above, which is either DEFAULT_SOUND or 0.
        notification.defaults = notify.defaults;
		notifyManager.notify(notificationID, notification);
	}

	
	private int soundId;
	public void playSound() {
		LogUtils.log("playSound","playSound--------------");
		Notification nt = new Notification();
		nt.defaults = Notification.DEFAULT_SOUND;
		// Only the latest random id is kept, so cancelSound removes just the last sound played.
		soundId = new Random(System.currentTimeMillis()).nextInt(Integer.MAX_VALUE);
		notifyManager.notify(soundId, nt);
	}
	
	public void cancelSound() {
		notifyManager.cancel(soundId);
	}

	@OnEvent(name = "ev_send_notify", ui = true,onBefore = false,autoUnRegist=true)
	public boolean onNotify(Intent intent, String extraData, CharSequence msg) {
		send(intent,extraData, msg);
		return true;
	}

	@OnEvent(name = "ev_send_sound", ui = true,onBefore = false,autoUnRegist=true)
	public boolean onSound() {
		ConfigUtils pro = Utils.getConfigInstance();
		if (pro != null && pro.isSoundNotifyEnable()) {
			playSound();
		}
		return true;
	}
	private boolean flagFirst=true;
	/**
	 * Stays set after runWait fires, so no new timer is armed until resetSoundEnable clears it.
	 */
	private Handler handle;
	private  Runnable runWait = new Runnable() {
		
		@Override
		public void run() {
			LogUtils.log("playSound","playSound--------------new Thread(new Runnable() bengin flagFirst = "+flagFirst);
			flagFirst=false;
		}
	};
}
