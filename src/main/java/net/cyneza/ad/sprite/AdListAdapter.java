/*
 * Backs a list of AppInfo entries and builds every row in code each time getView is called. Each
 * row has a 50 dp icon on the left and, to its right, a weighted text column beside a download
 * button. convertView is never reused, so every call creates a new view tree. The context and
 * service fields are package-visible because ItemDownloadListener, attached to each row's button,
 * reads them through the adapter.
 */
package net.cyneza.ad.sprite;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.cyneza.ad.sprite.adpower.AppInfo;

final class AdListAdapter extends BaseAdapter {

	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int position) {
		// Returns the AppInfo at that position; an index outside 0..size-1 makes List.get throw
		// IndexOutOfBoundsException.
		return items.get(position);
	}

	public final long getItemId(int position) {
		// Row ids are simply positions, so they change when the list is reordered.
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		AppInfo item = items.get(position);
		RelativeLayout itemLayout = new RelativeLayout(context);
		ImageView iconView = new ImageView(context);
		TextView title = new TextView(context);
		// The id only has to be unique inside this RelativeLayout; the RIGHT_OF rule below points
		// at it to place the text column after the icon.
		iconView.setId(1);
		iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The icon is a fixed 50 dp square; at density 1.5 dpToPx gives (int)(75 + 0.5) = 75 px
		// per side.
		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
				ImageUtils.dpToPx(context, 50), ImageUtils.dpToPx(context, 50));
		iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		iconView.setImageDrawable(new BitmapDrawable(item.icon));
		iconView.setPadding(5, 5, 5, 5);
		// The title line shows the packageName field.
		title.setText(item.packageName);
		title.setTextSize(18F);
		title.setTextColor(Color.rgb(255, 185, 15));
		title.setPadding(5, 0, 0, 0);
		TextView version = new TextView(context);
		// The version label is filled from the downloadUrl field.
		version.setText("版本: " + item.downloadUrl);
		version.setTextColor(Color.rgb(80, 130, 192));
		TextView size = new TextView(context);
		// The size is the version field read as bytes and shown in megabytes with two decimals,
		// for example 3145728 / 1048576 = 3.0, shown as "3.00M".
		size.setText("    大小: "
				+ String.format("%.2f", item.version / 1048576D)
				+ "M");
		size.setTextColor(Color.rgb(80, 130, 192));
		LinearLayout infoLayout = new LinearLayout(context);
		LinearLayout.LayoutParams infoLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		infoLayoutParams.leftMargin = 5;
		infoLayout.setLayoutParams(infoLayoutParams);
		infoLayout.addView(version);
		infoLayout.addView(size);
		TextView description = new TextView(context);
		description.setText(item.description);
		description.setTextColor(Color.rgb(97, 108, 95));
		description.setPadding(5, 0, 10, 0);
		LinearLayout titleLayout = new LinearLayout(context);
		// Weight 1 lets the text column take whatever width the button leaves, while the button's
		// weight of 0 keeps it at its wrapped size.
		LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0F);
		titleLayout.setLayoutParams(titleLayoutParams);
		titleLayout.setOrientation(LinearLayout.VERTICAL);
		titleLayout.addView(title);
		titleLayout.addView(infoLayout);
		titleLayout.addView(description);
		LinearLayout buttonLayout = new LinearLayout(context);
		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0F);
		buttonLayoutParams.gravity = Gravity.CENTER;
		buttonLayoutParams.rightMargin = 10;
		buttonLayout.setLayoutParams(buttonLayoutParams);
		Button downloadButton = new Button(context);
		downloadButton.setText(item.summary);
		// A focusable button inside a list row would take focus and stop the row itself from
		// receiving item clicks.
		downloadButton.setFocusable(false);
		buttonLayout.addView(downloadButton);
		// The listener keeps the adapter rather than a context, so it reads context and service
		// from the fields below.
		downloadButton.setOnClickListener(new ItemDownloadListener(this, item));
		LinearLayout itemContent = new LinearLayout(context);
		itemContent.addView(titleLayout);
		itemContent.addView(buttonLayout);
		itemLayout.addView(iconView, iconParams);
		itemLayout.addView(itemContent, layoutParams);
		itemLayout.setTag(itemLayout);
		return itemLayout;
	}

	public AdListAdapter(MiService service, Context context, List<AppInfo> items) {
		super();
		this.service = service;
		this.context = context;
		this.items = items;
	}

	/**
	 * Read directly by ItemDownloadListener to show toasts and check the network.
	 */
	Context context;

	/**
	 * Passed on by ItemDownloadListener to FloatingSprite.getInstance.
	 */
	final MiService service;

	private List<AppInfo> items;

}
