/*
 * Opens the ad detail for a tapped list row by taking the AppInfo at the clicked position from the
 * list given at construction and passing it to showAdDetail with true.
 */
package net.cyneza.ad.sprite;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import net.cyneza.ad.sprite.adpower.AppInfo;

final class ItemClickListener implements AdapterView.OnItemClickListener {
	private MiService service;
	private final List<AppInfo> items;

	ItemClickListener(MiService service, List<AppInfo> items) {
		this.service = service;
		this.items = items;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent,
			View view, int position, long id) {
		service.showAdDetail(this.items.get(position),true);
	}
}
