package net.cyneza.ad.sprite.adpower.request;

import android.content.Context;
import android.os.AsyncTask;

import net.cyneza.ad.sprite.DeviceInfo;
import net.cyneza.ad.sprite.adpower.ResultCallback;
import net.cyneza.ad.sprite.adpower.action.AlarmTask;
import net.cyneza.ad.sprite.adpower.action.ConnectivityTask;
import net.cyneza.ad.sprite.adpower.common.AppContext;

/**
 * Sends ad/init. The answer goes to the callback, or else to AppContext's initCallback; a failure
 * leaves init incomplete, so that a later connectivity change runs it again.
 */
public class InitTask extends AsyncTask<Void, Void, ApiResult> {

	private final Context context;
	private final ResultCallback callback;

	public InitTask(Context context, ResultCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	// Init shows nothing, whatever the display mode
	public void execute(boolean display) {
		execute();
	}

	@Override
	protected ApiResult doInBackground(Void... params) {
		AppContext app = AppContext.getInstance();
		DeviceInfo device = DeviceInfo.getInstance();
		device.init(context);
		return ApiResult.get("ad/init", "appId", app.getAppId(), "appKey", app.getAppKey(), "test",
				String.valueOf(app.isTestMode()), "model", device.model, "os", device.systemVersion,
				"width", String.valueOf(device.screenWidth), "height", String.valueOf(device.screenHeight));
	}

	@Override
	protected void onPostExecute(ApiResult result) {
		boolean answered = result != null && result.code == 0;
		ConnectivityTask.getInstance().setInitComplete(context, answered);
		if (!answered) {
			return;
		}
		AppContext app = AppContext.getInstance();
		app.initResult = result.json.optBoolean("show");
		ResultCallback target = callback != null ? callback : app.initCallback;
		if (target != null) {
			target.onResult(app.initResult);
		}
		AlarmTask.getInstance().scheduleAlarm(context);
	}
}
