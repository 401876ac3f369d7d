/*
 * Shows one floating sprite window above other apps and lets the user drag it, dock it to a screen
 * edge or drop it on a target drawn by SpriteView. The single instance lives in a static field
 * alongside the shared WindowManager and window layout parameters, so getInstance or
 * recreateInstance must run before the constructor reads windowManager, and before addToWindow or
 * removeFromWindow. Touch events move the window by rewriting windowParams and calling
 * updateViewLayout. Releasing near an edge swaps in edge animations, and releasing on the target
 * starts a chain of delayed tasks. A Handler, time receivers and alarms drive timed changes of the
 * frame and bubble phrase through timeSlot.
 */
package net.cyneza.ad.sprite;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.Calendar;

import net.cyneza.ad.sprite.adpower.common.Logger;

public class FloatingSprite extends LinearLayout {
	/**
	 * Context saved by getInstance and recreateInstance; the alarms, receivers and image loads all
	 * use it.
	 */
	static Context appContext;
	int screenWidth;
	int screenHeight;
	private float rawY;
	/**
	 * Raw x of the latest touch, or 0 or screenWidth after a dock; updatePosition subtracts
	 * touchOffsetX from it to get the window x.
	 */
	float anchorX;
	RelativeLayout closeLayout;
	protected static WindowManager windowManager = null;
	protected static WindowManager.LayoutParams windowParams = null;
	protected static boolean isVisible = true;
	protected static boolean isClosed = false;
	private static final String logTag = "----->";
	private static TimeReceiver timeReceiver;
	private static MiReceiver screenReceiver;
	private static FloatingSprite instance;
	/**
	 * Distance in pixels from either side within which a release docks the sprite; the constructor
	 * replaces the initial 100 with 30 dp converted to pixels.
	 */
	private static int edgeThreshold = 100;
	BubbleLayout topBubble;
	private ImageView spriteImage;
	private long touchDownTime;
	BubbleLayout bottomBubble;
	/**
	 * Slot whose frame and phrase the sprite is showing; dispatchMessage skips a non-forced change
	 * to the slot already held.
	 */
	int timeSlot;
	/**
	 * Touch point inside the view at ACTION_DOWN, kept so that the same point of the sprite stays
	 * under the finger while dragging; it is reset to 0 on release.
	 */
	private float touchOffsetX;
	private float touchOffsetY;
	/**
	 * Time of the last hint toast; ACTION_DOWN shows another only after more than 1.5 s have
	 * passed.
	 */
	private long lastToastTime = System.currentTimeMillis();
	private boolean hovering = false;
	/**
	 * Cleared when the sprite is dropped on the target; while it is false, onTouchEvent consumes
	 * every event.
	 */
	boolean enabled = true;
	/**
	 * Defaults used to centre the sprite until the animated branch of showFrame replaces them with
	 * the scaled frame size.
	 */
	private int spriteWidth = 100;
	private int spriteHeight = 101;
	/**
	 * Set by the docking methods and read by updateBubbles to decide whether any bubble shows.
	 */
	boolean docked = true;
	Runnable riseRunnable = new AnimateTask(this);
	boolean pendingAlarm = false;
	Handler handler = new SpriteHandler(this);
	private float pressRawY;
	private float pressRawX;
	private View.OnClickListener clickListener;
	boolean greetingPending = false;
	private Runnable longPressRunnable = new ShowCloseLayoutTask(this);
	private Runnable idleRunnable = new SnapToSideTask(this);

	public FloatingSprite(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		this.closeLayout = new RelativeLayout(context);
		closeLayout.setGravity(Gravity.RIGHT);
		ImageView closeButton = new ImageView(context);
		closeButton.setOnClickListener(new SpriteCloseClickListener(this));
		closeButton.setImageDrawable(ImageUtils.loadDrawable(context,
				"btn_close_window.png", true));
		closeLayout.addView(closeButton);
		closeLayout.setVisibility(View.GONE);
		addView(closeLayout);
		// imgLayout keeps LinearLayout's default horizontal orientation, so topBubble sits left of
		// the sprite and bottomBubble right of it; updateBubbles shows the one on the side away
		// from the docked edge.
		LinearLayout imgLayout = new LinearLayout(context);
		this.topBubble = new BubbleLayout(context);
		topBubble.setVisibility(View.GONE);
		topBubble.setBubbleText("");
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The same params object, with its 30 px bottom margin, is given to both bubbles.
		layoutParams.bottomMargin = 30;
		topBubble.setLayoutParams(layoutParams);
		imgLayout.addView(topBubble);
		this.spriteImage = new ImageView(context);
		LayoutParams imgLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imgLayoutParams.gravity = Gravity.BOTTOM;
		spriteImage.setLayoutParams(imgLayoutParams);
		imgLayout.addView(spriteImage);
		this.bottomBubble = new BubbleLayout(context);
		bottomBubble.setVisibility(View.GONE);
		bottomBubble.setBubbleText("");
		bottomBubble.setLayoutParams(layoutParams);
		imgLayout.addView(bottomBubble);
		addView(imgLayout);
		edgeThreshold = ImageUtils.dpToPx(context, 30);
		// windowManager is static and must already be set by getInstance or recreateInstance
		// before this line runs.
		this.screenWidth = windowManager.getDefaultDisplay().getWidth();
		this.screenHeight = windowManager.getDefaultDisplay().getHeight();
		windowParams = new WindowManager.LayoutParams();
		// TYPE_PHONE places the view in its own window above ordinary app windows.
		// FLAG_NOT_FOCUSABLE leaves key input with the windows underneath, and LEFT|TOP gravity
		// makes x and y offsets from the top-left corner.
		windowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		windowParams.format = PixelFormat.RGBA_8888;
		windowParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		windowParams.gravity = Gravity.LEFT | Gravity.TOP;
		windowParams.width = LayoutParams.WRAP_CONTENT;
		windowParams.height = LayoutParams.WRAP_CONTENT;
		// Registering here also sets timeSlot from the current hour, before any touch can call
		// showState(timeSlot).
		registerReceivers();
		Drawable startDrawable = ImageUtils.loadDrawable(context,
				"mi_res/" + "blink1.png", true);
		windowParams.x = 0;
		// Starts at the left edge with y one image height above mid-screen: a 1920 px tall screen
		// and a 150 px image give y = 810.
		windowParams.y = (screenHeight / 2) - startDrawable.getIntrinsicHeight();
		SpriteView.getInstance(context);
		// Sets a one-shot alarm in 30 minutes and a repeating one every 120 minutes, both
		// delivered to MiService with different tag extras.
		scheduleAlarm(30 * 60 * 1000);
		scheduleRepeatingAlarm(120 * 60 * 1000);
	}

	/**
	 * Refreshes appContext and windowManager on every call but builds the view only on the first,
	 * so later calls return the same instance even when given another context.
	 */
	public static FloatingSprite getInstance(Context context) {
		appContext = context;
		windowManager = (WindowManager) appContext.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		if (instance == null) {
			instance = new FloatingSprite(context);
		}
		return instance;
	}

	/**
	 * Adds the static instance with the shared windowParams; the instance must have been created
	 * first.
	 */
	public static void addToWindow() {
		windowManager.addView(instance, windowParams);
	}

	/**
	 * Positions the window at absolute coordinates. Errors thrown by updateViewLayout, such as
	 * when the view is not in a window, are ignored, while windowParams still keeps the new
	 * values.
	 */
	private void moveTo(int x, int y) {
		windowParams.x = x;
		windowParams.y = y;
		try {
			windowManager.updateViewLayout(this, windowParams);
		} catch (Exception e) {
		}
	}

	/**
	 * Sets a one-shot wake-up alarm millisec from now. The PendingIntent always uses the same
	 * request code and intent, so each call replaces the alarm set by the previous one instead of
	 * adding another.
	 */
	void scheduleAlarm(long millisec) {
		AlarmManager am = (AlarmManager) appContext
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(appContext, MiService.class);
		intent.putExtra("tag", 51);
		PendingIntent pi = PendingIntent.getService(appContext, 2013, intent, 0);
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + millisec,
				pi);
	}

	/**
	 * Both bubbles get the text, but at most one is shown: the right-hand bubble when docked at or
	 * left of x 0, the left-hand one otherwise while docked, and none when undocked.
	 */
	private void updateBubbles(String message) {
		this.topBubble.setBubbleText(message);
		this.bottomBubble.setBubbleText(message);
		if (docked) {
			if (windowParams.x <= 0) {
				this.topBubble.setVisibility(View.GONE);
				this.bottomBubble.setVisibility(View.VISIBLE);
			} else {
				this.topBubble.setVisibility(View.VISIBLE);
				this.bottomBubble.setVisibility(View.GONE);
			}
		} else {
			this.topBubble.setVisibility(View.GONE);
			this.bottomBubble.setVisibility(View.GONE);
		}
	}

	/**
	 * Docks only when xPos lies within edgeThreshold of a side, and returns whether it did. With a
	 * 1080 px screen and a 90 px threshold, x ≤ 90 docks left, x ≥ 990 docks right, and anything
	 * in between returns false and leaves the image as it was. It sets anchorX but not
	 * windowParams.x, so the caller's updatePosition moves the window.
	 */
	boolean dockToEdge(float xPos) {
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		String imgFile = "";
		AnimationDrawable animDrawable = null;
		if (xPos <= edgeThreshold) {
			anchorX = 0;
			docked = true;
			imgFile = "left1.png";
			animDrawable = SpriteFactory.getInstance(appContext)
					.createLeftAnimation();
		} else if (xPos >= screenWidth - edgeThreshold) {
			anchorX = screenWidth;
			docked = true;
			imgFile = "right1.png";
			animDrawable = SpriteFactory.getInstance(appContext)
					.createRightAnimation();
		} else {
			docked = false;
			return docked;
		}
		Bitmap shapeBmp = ImageUtils.loadBitmap(appContext, "mi_res/" + imgFile,
				true);
		if (animDrawable == null)
			spriteImage.setImageDrawable(ImageUtils.loadDrawable(appContext,
					"mi_res/" + imgFile, true));
		else {
			spriteImage.setImageDrawable(animDrawable);
		}
		int width = shapeBmp.getWidth();
		int height = shapeBmp.getHeight();
		// Edge images are drawn at 1/2.6 of their bitmap size in dp: a 260 px bitmap becomes 100
		// dp.
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
				ImageUtils.dpToPx(appContext, (int) (width / 2.6f)),
				ImageUtils.dpToPx(appContext, (int) (height / 2.6f)));
		params.gravity = Gravity.BOTTOM;
		spriteImage.setLayoutParams(params);
		windowParams.width = LayoutParams.WRAP_CONTENT;
		windowParams.height = LayoutParams.WRAP_CONTENT;
		// The bubble is chosen from the window x still held from the drag, not from the new
		// anchorX.
		if (windowParams.x >= screenWidth / 2) {
			topBubble.setVisibility(View.VISIBLE);
			bottomBubble.setVisibility(View.GONE);
		} else {
			topBubble.setVisibility(View.GONE);
			bottomBubble.setVisibility(View.VISIBLE);
		}
		windowManager.updateViewLayout(this, windowParams);
		if (animDrawable != null) {
			// Starting is posted to the view's queue so that it runs after the new drawable is in
			// place.
			spriteImage.post(new AnimationStarter(animDrawable));
		}
		handler.postDelayed(new HideAndSnapTask(this), 2000L);
		handler.postDelayed(new FlagSetTask(this), 100L);
		return docked;
	}

	/**
	 * Always builds a new view and replaces the static instance, reusing windowManager if one is
	 * already set. removeFromWindow then targets only the new instance, so an old view that was
	 * already added must be removed before this is called.
	 */
	public static FloatingSprite recreateInstance(Context context) {
		appContext = context;
		if (windowManager == null) {
			windowManager = (WindowManager) appContext.getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE);
		}
		instance = new FloatingSprite(context);
		return instance;
	}

	public static void removeFromWindow() {
		windowManager.removeView(instance);
	}

	/**
	 * Cancelling the same PendingIntent first leaves a single repeating schedule however often
	 * this runs: the first fire is 30 s from now, then one every interval.
	 */
	private void scheduleRepeatingAlarm(long interval) {
		AlarmManager am = (AlarmManager) appContext
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(appContext, MiService.class);
		intent.putExtra("tag", 2014);
		PendingIntent pi = PendingIntent.getService(appContext, 2014, intent, 0);
		am.cancel(pi);
		am.setRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + 30000L, interval, pi);
	}

	/**
	 * Uses the same edge test as dockToEdge, but it also writes windowParams.x (0 or screenWidth)
	 * and applies it directly, without changing bubbles or posting tasks.
	 */
	private boolean snapToSide(float xPos) {
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		String imgFile = "";
		AnimationDrawable animFrames = null;
		if (xPos <= edgeThreshold) {
			anchorX = 0;
			windowParams.x = 0;
			docked = true;
			imgFile = "left1.png";
			animFrames = SpriteFactory.getInstance(appContext)
					.createLeftAnimation();
		} else if (xPos >= screenWidth - edgeThreshold) {
			anchorX = screenWidth;
			windowParams.x = screenWidth;
			docked = true;
			imgFile = "right1.png";
			animFrames = SpriteFactory.getInstance(appContext)
					.createRightAnimation();
		} else {
			docked = false;
			return docked;
		}
		Bitmap shapeBmp = ImageUtils.loadBitmap(appContext, "mi_res/" + imgFile,
				true);
		if (animFrames == null)
			spriteImage.setImageDrawable(ImageUtils.loadDrawable(appContext,
					"mi_res/" + imgFile, true));
		else {
			spriteImage.setImageDrawable(animFrames);
		}
		int bmpW = shapeBmp.getWidth();
		int bmpH = shapeBmp.getHeight();
		android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
				ImageUtils.dpToPx(appContext, (int) (bmpW / 2.6f)),
				ImageUtils.dpToPx(appContext, (int) (bmpH / 2.6f)));
		lp.gravity = Gravity.BOTTOM;
		spriteImage.setLayoutParams(lp);
		windowParams.width = LayoutParams.WRAP_CONTENT;
		windowParams.height = LayoutParams.WRAP_CONTENT;
		windowManager.updateViewLayout(this, windowParams);
		if (animFrames != null) {
			spriteImage.post(new AnimationStarter(animFrames));
		}
		return docked;
	}

	/**
	 * Always docks, choosing the side by the screen midpoint: on a 1080 px screen x ≤ 540 goes
	 * left and anything greater goes right.
	 */
	void snapToNearestSide(float xPos) {
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		String imgFile = "";
		AnimationDrawable animDrawable = null;
		if (xPos <= screenWidth / 2) {
			anchorX = 0;
			docked = true;
			imgFile = "left1.png";
			windowParams.x = 0;
			animDrawable = SpriteFactory.getInstance(appContext)
					.createLeftAnimation();
		} else {
			anchorX = screenWidth;
			docked = true;
			imgFile = "right1.png";
			windowParams.x = screenWidth;
			animDrawable = SpriteFactory.getInstance(appContext)
					.createRightAnimation();
		}
		Bitmap shapeBmp = ImageUtils.loadBitmap(appContext, "mi_res/" + imgFile,
				true);
		if (animDrawable == null)
			spriteImage.setImageDrawable(ImageUtils.loadDrawable(appContext,
					"mi_res/" + imgFile, true));
		else {
			spriteImage.setImageDrawable(animDrawable);
		}
		int width = shapeBmp.getWidth();
		int height = shapeBmp.getHeight();
		android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
				ImageUtils.dpToPx(appContext, (int) (width / 2.6f)),
				ImageUtils.dpToPx(appContext, (int) (height / 2.6f)));
		lp.gravity = Gravity.BOTTOM;
		spriteImage.setLayoutParams(lp);
		windowParams.width = LayoutParams.WRAP_CONTENT;
		windowParams.height = LayoutParams.WRAP_CONTENT;
		try {
			windowManager.updateViewLayout(this, windowParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (animDrawable != null) {
			spriteImage.post(new AnimationStarter(animDrawable));
		}
	}

	/**
	 * True at the left edge (0) or the right edge (screenWidth), where a docked sprite stands.
	 */
	boolean isAtEdge(int x) {
		return x == 0 || x == screenWidth;
	}

	void showState(int state) {
		showFrame(state);
		showPhrase(state);
	}

	/**
	 * Unknown states return before updateBubbles, so the bubbles keep their earlier text and
	 * visibility. States 3 and 6 draw a quote from RandomMotto using greetingPending and then
	 * clear it, so the flag affects only the next such quote.
	 */
	final void showPhrase(int state) {
		String bubblePhrase = "";
		switch (state) {
		case 9:
			bubblePhrase = "夜深了\n该睡觉了";
			break;
		case 5:
			bubblePhrase = "中午不睡\n下午疲惫";
			break;
		case 7:
			bubblePhrase = "该吃晚餐了";
			break;
		case 8:
			bubblePhrase = "求点击\n求下载";
			break;
		case 10:
			bubblePhrase = "早起的鸟儿\n有虫吃";
			break;
		case 2:
			bubblePhrase = "该吃早餐了";
			break;
		case 6:
			bubblePhrase = RandomMotto.getQuote(greetingPending);
			greetingPending = false;
			break;
		case 3:
			bubblePhrase = RandomMotto.getQuote(greetingPending);
			greetingPending = false;
			break;
		case 1:
			bubblePhrase = "一日之计\n在于晨";
			break;
		case 4:
			bubblePhrase = "该吃午餐了";
			break;
		case 92:
			bubblePhrase = "多多益善";
			break;
		case 1001:
			bubblePhrase = "亲 我来了";
			break;
		default:
			return;
		}
		updateBubbles(bubblePhrase);
	}

	/**
	 * Static, so it can run without an instance. Nulling the fields makes a second call do
	 * nothing, and appContext must still be the context the receivers were registered with.
	 */
	static void unregisterReceivers() {
		if (timeReceiver != null)
			appContext.unregisterReceiver(timeReceiver);
		timeReceiver = null;
		if (screenReceiver != null)
			appContext.unregisterReceiver(screenReceiver);
		screenReceiver = null;
	}

	/**
	 * Keeps the grabbed point under the finger: a raw x of 500 with touchOffsetX 40 puts the
	 * window at x 460. rawY already has the status bar height removed.
	 */
	private void updatePosition() {
		windowParams.x = (int) (anchorX - touchOffsetX);
		windowParams.y = (int) (rawY - touchOffsetY);
		try {
			windowManager.updateViewLayout(this, windowParams);
		} catch (Exception e) {
		}
	}

	/**
	 * Minute ticks and clock or timezone changes go to TimeReceiver, which is given this sprite's
	 * handler; message 0 is sent to that handler 3 s later.
	 */
	private void registerReceivers() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		timeReceiver = new TimeReceiver(handler);
		appContext.registerReceiver(timeReceiver, filter, null, null);
		timeSlot = getTimeSlot(getCurrentHour());
		handler.sendEmptyMessageDelayed(0, 3000L);
		// Screen on and off go to a separate receiver, whose handler and task onTouchEvent also
		// uses.
		IntentFilter filterDisplay = new IntentFilter();
		filterDisplay.addAction(Intent.ACTION_SCREEN_OFF);
		filterDisplay.addAction(Intent.ACTION_SCREEN_ON);
		screenReceiver = new MiReceiver();
		appContext.registerReceiver(screenReceiver, filterDisplay);
	}

	/**
	 * With no animation for animIndex, this falls back to the static blink1 bitmap at 1/1.5 scale
	 * (150 px becomes 100 dp). Only the animated branch updates spriteWidth and spriteHeight,
	 * which are later used to centre the sprite.
	 */
	public void showFrame(int animIndex) {
		AnimationDrawable animationDrawable = SpriteFactory
				.getInstance(appContext).getAnimation(animIndex);
		if (animationDrawable == null) {
            Bitmap bitmap = ImageUtils.loadBitmap(appContext,"mi_res/blink1.png",true);
			android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
					ImageUtils.dpToPx(appContext, (int) (bitmap.getWidth() / 1.5f)),
					ImageUtils.dpToPx(appContext, (int) (bitmap.getHeight() / 1.5f)));
			spriteImage.setLayoutParams(lp);
			spriteImage.setImageBitmap(bitmap);
			windowParams.width = LayoutParams.WRAP_CONTENT;
			windowParams.height = LayoutParams.WRAP_CONTENT;
			try {
				windowManager.updateViewLayout(this, windowParams);
			} catch (Exception e) {
				Logger.log(logTag, e.getMessage());
			}
		} else {
			int bmpWidth = SpriteFactory.getInstance(appContext)
					.getSpriteWidth(animIndex);
			int bmpHeight = SpriteFactory.getInstance(appContext)
					.getSpriteHeight(animIndex);
			this.spriteWidth = ImageUtils.dpToPx(appContext,
					(int) (bmpWidth / 1.5f));
			this.spriteHeight = ImageUtils.dpToPx(appContext,
					(int) (bmpHeight / 1.5f));
			android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
					spriteWidth, spriteHeight);
			spriteImage.setLayoutParams(lp);
			spriteImage.setImageDrawable(animationDrawable);
			windowParams.width = LayoutParams.WRAP_CONTENT;
			windowParams.height = LayoutParams.WRAP_CONTENT;
			try {
				windowManager.updateViewLayout(this, windowParams);
			} catch (Exception e) {
			}
			// The animation is started from the view's queue, so it begins after the new drawable
			// and size have been applied.
			spriteImage.post(new FrameAnimationStarter(this, animationDrawable));
		}
	}

	/**
	 * A delay of 0 shows the state without queueing a follow-up message.
	 */
	protected void showAndSchedule(int animId, int next, long delay) {
		showState(animId);
		if (delay != 0) {
			handler.sendEmptyMessageDelayed(next, delay);
		}
	}

	/**
	 * With force false, a call for the slot already held does nothing; otherwise the frame for
	 * targetSlot is shown and message nextMsg, carrying force as its obj, is sent after delay.
	 * Only unforced calls record the slot. For example, with timeSlot 3, dispatchMessage(52, 4,
	 * 2000, false) shows frame 52, sets timeSlot to 52 and queues message 4 for 2 s later, and an
	 * identical second call then returns at once.
	 */
	protected void dispatchMessage(int targetSlot, int nextMsg, long delay,
			boolean force) {
		if ((!force) && (this.timeSlot == targetSlot)) {
			return;
		}
		showFrame(targetSlot);
		Message msg = new Message();
		msg.what = nextMsg;
		msg.obj = Boolean.valueOf(force);
		if (!force) {
			this.timeSlot = targetSlot;
			if (targetSlot == 51)
				pendingAlarm = true;
		}
		handler.sendMessageDelayed(msg, delay);
	}

	// Maps an hour of the day (0-23) to the phrase slot shown by the sprite.
	public int getTimeSlot(int hour) {
		// Hours 6 and 7 skip the chain and return 1 below. The chain maps 8→2, 9-11→3, 12→4, 13→5,
		// 14-17→6, 18→7, 19-22→8, 23 and 0-4→9, and 5→10. Its final else is reached only for
		// values outside 0-23, which also get 1.
		if (hour < 6 || hour > 7)
			if ((hour >= 8) && (hour < 9))
				return 2;
			else if ((hour >= 9) && (hour <= 11))
				return 3;
			else if ((hour >= 12) && (hour < 13))
				return 4;
			else if ((hour >= 13) && (hour < 14))
				return 5;
			else if ((hour >= 14) && (hour <= 17))
				return 6;
			else if ((hour >= 18) && (hour < 19))
				return 7;
			else if ((hour >= 19) && (hour < 23))
				return 8;
			else if ((hour >= 23) && (hour <= 23))
				return 9;
			else if ((hour >= 0) && (hour <= 4))
				return 9;
			else if ((hour >= 5) && (hour < 6))
				return 10;
			else
				return 1;
		return 1;
	}

	protected void updateScreenSize() {
		this.screenWidth = windowManager.getDefaultDisplay().getWidth();
		this.screenHeight = windowManager.getDefaultDisplay().getHeight();
	}

	// Current hour on a 24-hour clock, built from Calendar.HOUR and Calendar.AM_PM.
	public int getCurrentHour() {
		Calendar c = Calendar.getInstance();
		// HOUR runs 0-11 with noon and midnight as 0, so 12:30 PM gives 0 + 12 = 12 and 12:30 AM
		// gives 0.
		int hour = c.get(Calendar.HOUR);
		if (c.get(Calendar.AM_PM) == Calendar.PM) {
			hour += 12;
		}
		return hour;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While disabled, every event is consumed without moving the window.
		if (!enabled)
			return true;
		Rect frame = new Rect();
		getWindowVisibleDisplayFrame(frame);
		// The top of the visible frame is taken as the status bar height and removed from the raw
		// y, so rawY is measured from the same origin as the window y.
		int statusBarHeight = frame.top;
		anchorX = event.getRawX();
		rawY = event.getRawY() - statusBarHeight;
		// Any touch hides both bubbles; docking on release can show one again.
		this.topBubble.setVisibility(View.GONE);
		this.bottomBubble.setVisibility(View.GONE);
		SpriteView sv = SpriteView.getInstance(appContext);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownTime = System.currentTimeMillis();
			// DOWN cancels the pending visibility reset and the idle runnable. UP reschedules them at 30
			// s and 10 s.
			if (screenReceiver != null)
				screenReceiver.handler.removeCallbacks(screenReceiver.visibilityResetTask);
			removeCallbacks(idleRunnable);
			// The static image is set first, then showState replaces it with the frame and phrase
			// of the current time slot.
			spriteImage.setImageDrawable(ImageUtils.loadDrawable(appContext,
					"mi_res/blink1.png", true));
			this.topBubble.setVisibility(View.GONE);
			this.bottomBubble.setVisibility(View.GONE);
			windowManager.updateViewLayout(this, windowParams);
			showState(timeSlot);
			// getX and getY are relative to this view, so they give the grab offset that
			// updatePosition uses.
			this.touchOffsetX = event.getX();
			this.touchOffsetY = event.getY();
			this.pressRawX = anchorX;
			this.pressRawY = rawY;
			this.screenWidth = windowManager.getDefaultDisplay().getWidth();
			if (sv != null) {
				sv.show();
				if (SpriteView.attached
						&& System.currentTimeMillis() - lastToastTime > 1500L) {
					lastToastTime = System.currentTimeMillis();
					Toast.makeText(appContext, "拖动米逗到海面上可优化手机内存",
							1000).show();
					closeLayout.setVisibility(View.GONE);
					postDelayed(longPressRunnable,
							ViewConfiguration.getLongPressTimeout() * 2);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			updatePosition();
			if (sv != null) {
				if (sv.getBounds().contains((int) anchorX, (int) rawY)) {
					// hovering makes the vibration and frame change happen once per entry into the
					// target; while it is already set, break skips the movement check below.
					if (hovering)
						break;
					hovering = true;
					sv.updateFrame(true);
					if (AppEnvUtils.hasPermission(appContext, "android.permission.VIBRATE")) {
						Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
						vibrator.vibrate(100);
					}
				} else {
					hovering = false;
					sv.updateFrame(false);
				}
				float xMove = Math.abs(anchorX - pressRawX);
				float yMove = Math.abs(rawY - pressRawY);
				// Moving more than 40 dp sideways or 13 dp vertically from the press point cancels
				// the close-row timer.
				if ((xMove > ImageUtils.dpToPx(appContext, 40))
						|| (yMove > ImageUtils.dpToPx(appContext, 13))) {
					removeCallbacks(longPressRunnable);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (screenReceiver != null)
				screenReceiver.handler.postDelayed(screenReceiver.visibilityResetTask, 30000L);
			postDelayed(idleRunnable, 10000L);
			hovering = false;
			// Near an edge, dockToEdge sets anchorX to 0 or screenWidth, and updatePosition then
			// places the window from that value.
			dockToEdge(anchorX);
			updatePosition();

			float xMovePx = Math.abs(anchorX - pressRawX);
			float yMovePx = Math.abs(rawY - pressRawY);
			long duration = System.currentTimeMillis() - touchDownTime;
			// A tap counts as a click when it lasts under 500 ms and stays within the same 40 dp
			// by 13 dp limits used for the close-row timer.
			if ((duration < 500L)
					&& (xMovePx < ImageUtils.dpToPx(appContext, 40))
					&& (yMovePx < ImageUtils.dpToPx(appContext, 13))
					&& (clickListener != null)) {
				clickListener.onClick(this);
			}
			touchOffsetY = 0.0F;
			touchOffsetX = 0.0F;
			if (sv != null) {
				// Releasing inside the target disables touch, centres the sprite using spriteWidth
				// and starts the follow-up tasks.
				if (sv.getBounds().contains((int) anchorX, (int) rawY)) {
					enabled = false;
					handler.postDelayed(riseRunnable, 42L);
					sv.startSharkLoopAnimation();
					showFrame(1006);
					// Centres horizontally using the stored width: on a 1080 px screen with
					// spriteWidth 200 the window x is 440.
					moveTo(screenWidth / 2 - spriteWidth / 2, windowParams.y);
					windowParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
					try {
						windowManager.updateViewLayout(this, windowParams);
					} catch (Exception e) {
					}
					handler.postDelayed(new HideSpriteViewTask(this), 1000L);
				} else {
					SpriteView.getInstance(appContext).hide();
				}
				removeCallbacks(longPressRunnable);
			}
			break;
		}
		return false;
	}

	/**
	 * Keeps its own reference because onTouchEvent never calls super, so the view's built-in click
	 * handling does not run; ACTION_UP calls the stored listener instead.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		super.setOnClickListener(listener);
		clickListener = listener;
	}
}
