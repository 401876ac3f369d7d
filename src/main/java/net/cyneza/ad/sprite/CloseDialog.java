/*
 * A near-full-screen dialog paired with a close ImageView that lives in its own separate window in
 * the top-right corner. show adds that button window after the dialog appears and dismiss removes
 * it after the dialog closes, so the two calls have to stay in step. The back key is routed to the
 * CloseListener given at construction.
 */
package net.cyneza.ad.sprite;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

public class CloseDialog extends Dialog {

	@Override
	public void dismiss() {
		super.dismiss();
		// Removing a view that is not attached makes WindowManager throw, so dismiss depends on a
		// matching earlier show.
		windowManager.removeView(this.closeButton);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and handed to the listener, so the dialog is not cancelled by
		// default.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			listener.onClose();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void show() {
		int width = this.getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		int height = this.getWindow().getWindowManager().getDefaultDisplay()
				.getHeight();
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		params.width = width;
		// The height is the display height minus 50 px, for example 1280 becomes 1230.
		params.height = height - 50;
		this.getWindow().setAttributes(params);
		super.show();
		// The button is added only after the dialog window exists, so it is placed above it.
		windowManager.addView(closeButton, layoutParams);
	}

	public CloseDialog(Context context, CloseListener listener) {
		super(context);
		this.closeButton = null;
		this.layoutParams = null;
		this.windowManager = null;
		this.listener = listener;
		this.layoutParams = new WindowManager.LayoutParams();
		this.layoutParams.format = PixelFormat.RGBA_8888;
		// The button window does not take key focus, so back-key events still reach this dialog's
		// onKeyDown.
		this.layoutParams.flags = layoutParams.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		this.layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		this.layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
		this.layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		this.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// The button is added and removed through the same WindowManager that owns the dialog's
		// window.
		this.windowManager = this.getWindow().getWindowManager();
		this.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
		// This must run before any content is set on the dialog, otherwise Android rejects the
		// feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.closeButton = new ImageView(context);
		this.closeButton.setImageDrawable(ImageUtils.loadDrawable(context,
				"btn_close_window.png", true));
		this.closeButton.setOnClickListener(new DialogCloseClickListener(this,
				this.listener));
	}

	private CloseListener listener;

	private ImageView closeButton;

	private WindowManager.LayoutParams layoutParams;

	private WindowManager windowManager;
}
