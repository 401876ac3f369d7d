/*
 * Floating overlay window pinned to the bottom centre of the screen, with an animated full-width
 * sea strip layered under a sprite image. The constructor builds the window and adds it straight
 * away through the application's WindowManager, starting hidden; getInstance keeps one shared
 * instance and destroy removes it. show asks SpriteFactory for the sea and shark animations and
 * reveals the view. When frames are missing the factory returns null and that part is skipped.
 * Each animation is started by a runnable posted to its child view after the window layout is
 * updated.
 */
package net.cyneza.ad.sprite;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class SpriteView extends FrameLayout {
	
	private Context context;
	private ImageView spriteView;
	private ImageView seaView;
	
	private WindowManager windowManager = null;
	
	/**
	 * Built once in the constructor and reused by every updateViewLayout call below.
	 */
	private WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
		
	AnimationDrawable animation;
	
	private static SpriteView instance = null;
	
	private int screenWidth;
	private int screenHeight;

	/**
	 * Set true after the constructor adds the window. destroy reads it but never resets it.
	 */
	protected static boolean attached = false;

	public SpriteView(Context ctx) {
		super(ctx);
		context = ctx;
		windowManager = (WindowManager) ctx.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		
		// TYPE_PHONE draws above other apps and needs the overlay permission. FLAG_NOT_FOCUSABLE
		// sends key input to the window behind.
		windowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		windowParams.format = PixelFormat.RGBA_8888;
		windowParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		windowParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		screenHeight = windowManager.getDefaultDisplay().getHeight();

		FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		imageParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		
		// The sea view is added before the sprite, so the FrameLayout draws it underneath.
		seaView = new ImageView(context);
		seaView.setLayoutParams(imageParams);
		addView(seaView, imageParams);
		
		FrameLayout.LayoutParams spriteParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		spriteParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		
		spriteView = new ImageView(context);
		addView(spriteView, spriteParams);
		
		windowParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
		windowParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
		
		windowParams.x = 0;
		windowParams.y = 0;

		// The window is added while GONE, so it already exists when show only needs to change
		// visibility.
		windowManager.addView(this, windowParams);
		
		setVisibility(GONE);
		attached = true;
	}
	
	protected static SpriteView getInstance(Context ctx) {
		if (instance == null) {
			instance = new SpriteView(ctx);
		}
		
		return instance;
	}
	
	/**
	 * Removes the shared instance, which is not necessarily this object, then clears it so the
	 * next getInstance builds a new window.
	 */
	protected void destroy() {
		if (attached && instance != null) {
			windowManager.removeView(instance);
		}
		
		instance = null;
	}
	
	/**
	 * Passing true shows the static shark7 image; passing false restores the stored animation, but
	 * only if one was built.
	 */
	protected void updateFrame(final boolean basePositionChanged) {
		if (basePositionChanged) {
			spriteView.setImageDrawable(ImageUtils.loadDrawable(context, "mi_res/shark7.png", false));
		} else {
			if (animation != null) {
				spriteView.setImageDrawable(animation);
			}
		}
	}
	
	/**
	 * Rectangle the window covers under bottom-centre gravity, using the current display size and
	 * this view's laid-out size. For example, a 1080×1920 display and a 200×150 view give (440,
	 * 1770, 640, 1920).
	 */
	protected Rect getBounds() {
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		screenHeight = windowManager.getDefaultDisplay().getHeight();
		
		int minXBound = screenWidth / 2 - getWidth() / 2;
		int minYBound = screenHeight - getHeight();
		int maxXBound = screenWidth / 2 + getWidth() / 2;
		int maxYBound = screenHeight;
		
		Rect r = new Rect(minXBound, minYBound, maxXBound, maxYBound);
		return r;
	}

	/**
	 * Starts the sea first, then the shark, then makes the window visible.
	 */
	protected void show() {
		startSeaAnimation();
		startSharkAnimation();
		this.setVisibility(VISIBLE);
	}

	protected void hide() {
		this.setVisibility(GONE);
		hideSeaView();
	}
	
	protected void hideSeaView() {
		if (seaView != null) {
			seaView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Takes its frames from code 1002 but its size from code 1004: 100×93 divided by 1.5 truncates
	 * to 66×62 before dpToPx.
	 */
	protected void startSharkAnimation() {
		if (spriteView != null) {
			animation = SpriteFactory.getInstance(context).getAnimation(1002);
			
			if (animation != null) {
				int width = SpriteFactory.getInstance(context).getSpriteWidth(1004);
				int height = SpriteFactory.getInstance(context).getSpriteHeight(1004);
				
				height = (int) (height/1.5F);
				width = (int) (width/1.5F);
				
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ImageUtils.dpToPx(context, width), ImageUtils.dpToPx(context, height));
				
				params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				spriteView.setLayoutParams(params);
				spriteView.setImageDrawable(animation);
				
				// Any exception from updateViewLayout is ignored, so the AnimationRunner below is
				// still posted.
				try {
					windowManager.updateViewLayout(this, windowParams);
				} catch (Exception e) {
					
				}
				
				spriteView.post(new AnimationRunner(this));
			}
		}
	}
	
	/**
	 * Keeps the drawable in a local variable, so the animation field that updateFrame uses still
	 * holds whatever drawable startSharkAnimation stored.
	 */
	protected void startSharkLoopAnimation() {
		if (spriteView != null) {
			AnimationDrawable animation = SpriteFactory.getInstance(context).getAnimation(1003);
			
			if (animation != null) {
				int width = SpriteFactory.getInstance(context).getSpriteWidth(1004);
				int height = SpriteFactory.getInstance(context).getSpriteHeight(1004);
				
				height = (int) (height/1.5F);
				width = (int) (width/1.5F);
				
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ImageUtils.dpToPx(context, width), ImageUtils.dpToPx(context, height));
				
				params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				spriteView.setLayoutParams(params);
				spriteView.setImageDrawable(animation);
				
				try {
					windowManager.updateViewLayout(this, windowParams);
				} catch (Exception e) {
					
				}
				
				spriteView.post(new ViewAnimationStarter(this, animation));
			}
		}
	}
	
	/**
	 * Sea height is 180 / 1.5 = 120 before dpToPx. Its width is the raw display width in pixels,
	 * and the animation is set as the background.
	 */
	protected void startSeaAnimation() {
		if (seaView != null) {
			seaView.setVisibility(View.VISIBLE);
			
			AnimationDrawable seaAnimation = SpriteFactory.getInstance(context).getAnimation(1005);
			
			if (seaAnimation != null) {
				int height = SpriteFactory.getInstance(context).getSpriteHeight(1005);
				height = (int) (height/1.5F);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(windowManager.getDefaultDisplay().getWidth(), ImageUtils.dpToPx(context, height));
				params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				seaView.setLayoutParams(params);
				
				seaView.setBackgroundDrawable(seaAnimation);
				
				try {
					windowManager.updateViewLayout(this, windowParams);
				} catch (Exception e) {
					
				}
				
				seaView.post(new SpriteAnimationStarter(this, seaAnimation));
			}
		}
	}
	
}
