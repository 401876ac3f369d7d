/*
 * Service that hosts the floating sprite and shows ad dialogs built in code. onCreate registers
 * with AdSdk, rebuilds the sprite with its click listener, starts a once-a-second check task and
 * attaches the sprite to the window; it also initialises the SDK if the app context was not set
 * up. Ad results come back through onSuccess and onError, and onSuccess picks a detail dialog or a
 * list dialog by how many apps arrived. The three dialog fields hold whatever is open: onClose,
 * dismissDialog, onSuccess and onDestroy dismiss them and null them. Each dismissDialog call also
 * sets the sprite's visibility flag and schedules it to be cleared 30 seconds later.
 */
package net.cyneza.ad.sprite;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import net.cyneza.ad.sprite.adpower.AdSdk;
import net.cyneza.ad.sprite.adpower.AppInfo;
import net.cyneza.ad.sprite.adpower.AppListCallback;
import net.cyneza.ad.sprite.adpower.ResultCallback;
import net.cyneza.ad.sprite.adpower.common.AppContext;
import net.cyneza.ad.sprite.adpower.common.Logger;

/**
 * The instance passes itself to AdSdk as the init callback and to each CloseDialog as its close
 * listener, so the overrides below run for SDK results and dialog closes.
 */
public class MiService extends Service implements ResultCallback,AppListCallback,CloseListener {
	private static final String TAG="----->";
	long timestamp;
	/**
	 * Each dialog field is non-null from its show method until it is dismissed and nulled; onClose
	 * and dismissDialog rely on the null checks to know which dialog is open.
	 */
	CloseDialog loadingDialog;
	CloseDialog detailDialog;
	CloseDialog listDialog;
	private TextView loadingText;
	private LinearLayout loadingContainer;
	/**
	 * Holds the value of the last onResult call, which comes from the callback registered with
	 * AdSdk.setInitCallback.
	 */
	boolean showToggle=false;
	boolean enabled=false;
	//定时更新time
	private Timer timer=new Timer();
	/**
	 * Built in the constructor and run every 1000 ms from onCreate until the timer is cancelled.
	 */
	private TimerTask refreshTask;
	
	/**
	 * Set to false by dismissDialog, onError and onDestroy.
	 */
	boolean loading=false;
	/**
	 * Created while the service is constructed, so it posts to the looper of that thread; taskFlag
	 * runs there.
	 */
	final Handler handler=new Handler();
	// One reset task, so a later reset replaces the one still pending
	private final ClearFlagTask taskFlag=new ClearFlagTask( this );
	
    public MiService()
    {
    	//定时更新time
		refreshTask=new ForegroundCheckTask(this);
    }
    
    @Override 
    public IBinder onBind(Intent t){
        return null;
    }

    /**
     * For each dialog that is showing, this sets the window to the full display width and the
     * display height minus 50 px. For example, a 1080x1920 display gives a 1080x1870 dialog, and
     * after rotation a 1920x1080 display gives 1920x1030.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) { 
    	if(null!=listDialog){
    		if(listDialog.isShowing()){
    			int w=listDialog.getWindow().getWindowManager().getDefaultDisplay().getWidth();
    			int h=listDialog.getWindow().getWindowManager().getDefaultDisplay().getHeight();
    			WindowManager.LayoutParams lp = listDialog.getWindow().getAttributes();
    			lp.width = w;
    			lp.height = h-50;
    			listDialog.getWindow().setAttributes(lp);
    		}
    	}
    	if(null!=detailDialog){
    		if(detailDialog.isShowing()){
    			int w=detailDialog.getWindow().getWindowManager().getDefaultDisplay().getWidth();
    			int h=detailDialog.getWindow().getWindowManager().getDefaultDisplay().getHeight();
    			WindowManager.LayoutParams lp = detailDialog.getWindow().getAttributes();
    			lp.width = w;
    			lp.height = h-50;
    			detailDialog.getWindow().setAttributes(lp);
    		}
    	}
    	if(null!=loadingDialog){
    		if(loadingDialog.isShowing()){
    			int w=loadingDialog.getWindow().getWindowManager().getDefaultDisplay().getWidth();
    			int h=loadingDialog.getWindow().getWindowManager().getDefaultDisplay().getHeight();
    			WindowManager.LayoutParams lp = loadingDialog.getWindow().getAttributes();
    			lp.width = w;
    			lp.height = h-50;
    			loadingDialog.getWindow().setAttributes(lp);
    		}
    	}
    	//屏幕方向改变后更新精灵的屏幕尺寸
		FloatingSprite.getInstance(this).updateScreenSize();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
    	super.onCreate();
		// The receiver is given to the SDK as a fully qualified class-name string, so renaming or
		// moving MiReceiver must also update this literal.
		AdSdk.setAlarmReceiver( getApplicationContext() , "net.cyneza.ad.sprite.MiReceiver" );
		AdSdk.setInitCallback(getApplicationContext(), this);
		// The sprite is recreated and given its click listener before any getInstance call below,
		// so the visibility change and addToWindow act on this new instance.
		FloatingSprite.recreateInstance( this ).setOnClickListener( new ServiceClickListener( this ) );
		//判断是否显示精灵头像
		if(!AppEnvUtils.isOwnOrLauncherOnTop(this)){
			//不显示精灵头像
			FloatingSprite.getInstance(this).setVisibility(View.GONE);
		}
		//立即开始，每秒执行一次
		timer.schedule(refreshTask, 0, 1000);
		// The sprite is added after its visibility is decided, so when another app is on top it is
		// attached already hidden.
		FloatingSprite.addToWindow();
		//上下文未设置时重新设置app信息
		if(AppContext.getInstance().getContext()==null){
			AppContext.getInstance().init(this);
			final String publisherID= AppContext.getInstance().getAppId();
			final String channelID=  AppContext.getInstance().getAppKey();
			final boolean isTestMode= AppContext.getInstance().isTestMode();
			// The SDK is started only when both the app id and the app key are non-null and
			// non-empty; otherwise initialisation is skipped without any message.
			if(publisherID!=null&&publisherID.length()>0&&channelID!=null&&channelID.length()>0){
				AdSdk.init(this,publisherID,channelID,isTestMode);
			}
		}
    }
    
    @Override
	public void onDestroy() {
		// The check task is stopped first, so it cannot run against the sprite while it is being
		// removed from the window.
		timer.cancel();
		Logger.debug(TAG, "MiService--onDestroy");
		FloatingSprite.removeFromWindow();
		SpriteView.getInstance(this).destroy();
		FloatingSprite.unregisterReceivers();
		// Dialogs still open are closed with the service.
		if(loadingDialog!=null) loadingDialog.dismiss();
		if(detailDialog!=null) detailDialog.dismiss();
		if(listDialog!=null) listDialog.dismiss();
		// The fields are nulled so that a later onClose finds no open dialog and does nothing.
		loadingDialog = null;
		detailDialog=null;
		listDialog=null;
		loading=false;
		super.onDestroy();
	}

	@Override
    public void onStart(Intent intent, int startId) {
    	// The "tag" extra defaults to 0, so an intent without it, or a null intent, takes none of
    	// these branches.
    	if( intent != null ){
    		if ( 51 == intent.getIntExtra("tag", 0)){
    			FloatingSprite.getInstance(this).dispatchMessage(51, 5, 300000L, false);
    		}
    		else
    		if ( 1001 == intent.getIntExtra("tag", 0)){
    			// 坐标x置为0
    			FloatingSprite.windowParams.x=0;
				// The x coordinate is reset before the call, so the sprite is shown at the left
				// edge.
				FloatingSprite.getInstance(this).showAndSchedule( 1001, 3, 3000L );
    		}
    		else if ( 2014 == intent.getIntExtra("tag", 0)) {
    			// Tag 2014 only records the current time in MiReceiver.startTime.
    			MiReceiver.startTime=System.currentTimeMillis();
    		}
    	}

        super.onStart(intent, startId);
    }
    
	/**
	 * 关闭对话框：0 加载页，1 详情页，2 列表页
	 */
	void dismissDialog(int model) {
		if (model == 0) {
			loadingDialog.dismiss();
			loadingDialog = null;
			loading = false;
		} else if (model == 1) {
			detailDialog.dismiss();
			detailDialog = null;
			loading = false;
		} else if (model == 2) {
			listDialog.dismiss();
			listDialog = null;
			//隐藏列表页面的时候，详情页不存在才清除加载标志
			if(detailDialog==null){
				loading=false;
			}
		}
		// This runs on every call, whatever the model, so each dismissal pushes the flag reset
		// back to 30 seconds from now.
		scheduleFlagReset();
	}
	//加载数据的时候启动，回调中取消
	void showLoadingDialog(Context pContext){
		// A new dialog replaces the field. loadingText and loadingContainer are kept so that
		// onError can rewrite the message and hide the spinner in this same dialog.
		loadingDialog=new CloseDialog(pContext, this);
		LinearLayout laout=new LinearLayout(pContext);
		laout.setOrientation(LinearLayout.VERTICAL);
		laout.setBackgroundColor(Color.WHITE);
		laout.setLayoutParams(new WindowManager.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		laout.setGravity(Gravity.CENTER);
		
		loadingText=new TextView(pContext);
		loadingText.setTextSize(16);
		loadingText.getPaint().setFakeBoldText(true);
		loadingText.setGravity(Gravity.CENTER);
		loadingText.setText("正在加载中...");
		laout.addView(loadingText);
		
		loadingContainer=new LinearLayout(pContext);
		loadingContainer.setGravity(Gravity.CENTER);
		laout.addView(loadingContainer);
		
		// The sprite animation is used when SpriteFactory has one for id 53. Otherwise the code
		// falls back to the platform's large ProgressBar.
		AnimationDrawable ad=SpriteFactory.getInstance(pContext).getAnimation(53);
		if( null != ad ) {
			ImageView image=new ImageView(pContext);
			int size=ImageUtils.dpToPx(pContext, 72);
			image.setLayoutParams(new LinearLayout.LayoutParams(size,size));
			image.setImageDrawable(ad);
			loadingContainer.addView(image);
			// The animation is handed to LoadingAnimationStarter through the image view's message
			// queue instead of running inline.
			image.post(new LoadingAnimationStarter(this,ad));
		} else {
			ProgressBar pb=new ProgressBar(pContext,null,android.R.attr.progressBarStyleLarge);
			pb.setMax(100);
			pb.setProgress(0);
			pb.setSecondaryProgress(0);
			loadingContainer.addView(pb);
		}
		loadingDialog.setContentView(laout);
		loadingDialog.show();
	}
	
	//使用handler发送延时，在handler的中线程置标志位
	private void scheduleFlagReset()
	{   
		FloatingSprite.isVisible=true;
		//清空任务--延时重置
		handler.removeCallbacks(taskFlag);
		//30秒后重置标志
		handler.postDelayed(taskFlag , 30000);
	}
    
    /**
     * A usable list view gets a header bar, the list and a 1 px divider. When createAdListView
     * returns null, the dialog instead shows a message, and which text appears depends on whether
     * the network is available.
     */
    private void showAdList(List<AppInfo> lst) {
		android.view.View view=createAdListView(lst);
		Context pContext=getApplicationContext();
		if(view!=null){
			// The dialog is built on the application context because a Service has no activity
			// window.
			listDialog=new CloseDialog(pContext,this);
			LinearLayout listLayout = new LinearLayout(pContext);
			listLayout.setLayoutParams(new WindowManager.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
			listLayout.setBackgroundColor(Color.WHITE);
			listLayout.setOrientation(LinearLayout.VERTICAL);
			
			LinearLayout layout=new LinearLayout(pContext);
			LinearLayout.LayoutParams layParams=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			layParams.gravity=Gravity.CENTER;
			layout.setLayoutParams(layParams);
			layout.setBackgroundColor(Color.argb(255, 0x50, 0x98, 0xc0));
			TextView ts=new TextView(pContext);
			ts.setText("精品应用推荐列表");
			ts.setTextSize(18);
			ts.setTextColor(Color.WHITE);
			ts.setPadding(10, 5, 10, 5);
			ts.getPaint().setFakeBoldText(true);
			layout.addView(ts);
			listLayout.addView(layout);
			
			listLayout.addView(view);
			View line=new View(pContext);
			LinearLayout.LayoutParams llp=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,1);
			line.setLayoutParams(llp);
			line.setBackgroundColor(Color.parseColor("#e8e0e8"));
			listLayout.addView(line);
			
			listDialog.setContentView(listLayout);
			listDialog.show();
	    }else{
	    	listDialog=new CloseDialog(pContext,this);
    		LinearLayout layout=new LinearLayout(pContext);
    		layout.setOrientation(LinearLayout.VERTICAL);
    		layout.setBackgroundColor(Color.WHITE);
			layout.setLayoutParams(new WindowManager.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			layout.setGravity(Gravity.CENTER);
			
			TextView listText=new TextView(pContext);
			listText.setTextSize(16);
			listText.getPaint().setFakeBoldText(true);
			if(AppEnvUtils.isNetworkAvailable(pContext)){
				listText.setGravity(Gravity.CENTER);
				listText.setText("未获取到任何数据列表数据");
			}else{
				listText.setGravity(Gravity.LEFT);
				listText.setText("  加载数据列表失败！\n\n   可能原因：\n   网络连接异常，请检查网络连接。");
			}
			layout.addView(listText);
			listDialog.setContentView(layout);
			listDialog.show();
	    }
	}
    
    //创建广告列表view，没有广告时返回null
    private View createAdListView(List<AppInfo> lst){
		ListView listView=null;
		//创建广告列表
		if(lst!=null&&lst.size()>0){
			listView=new ListView(this);
			listView.setAdapter(new AdListAdapter(this,this,lst));
			listView.setBackgroundColor(Color.WHITE);
			//缓存颜色提示设为透明
			listView.setCacheColorHint(0);
			//不显示边缘渐隐
			listView.setFadingEdgeLength(0);
			// The click listener gets the same list instance that backs the adapter.
			listView.setOnItemClickListener(
					new ItemClickListener(this,lst));
		}
		return listView;
    }
    
    /***********************************接口回调**************************************/
    
	@Override
	public void onClose() {
		if(loadingDialog!=null){
			dismissDialog(0);
		}else if(detailDialog!=null){
			dismissDialog(1);
		}else if(listDialog!=null){
			dismissDialog(2);
		}
	}

	@Override
	public void onResult(Boolean result) {
		showToggle=result;
		Logger.debug(TAG,"showToggle--"+result);
	}
	@Override
	public void onError(String msg) {
		// The loading dialog stays open with its text replaced by a network-failure message and
		// its animation area hidden. The user then closes it through onClose.
		loading=false;
		/**
		 * 报告错误信息到ui层
		 */
		if(loadingDialog!=null&&loadingDialog.isShowing()){
			loadingText.setGravity(Gravity.LEFT);
			loadingText.setText("  加载数据失败！\n\n   可能原因：\n   网络连接异常，请检查网络连接。");
			loadingContainer.setVisibility(View.GONE);
		}
		Logger.debug(TAG, "获取广告失败！" + msg);
	}

	@Override
	public void onSuccess(List<AppInfo> lst) {
		// 如果拿到一条广告，就直接显示详情
		if (lst != null && lst.size() == 1) {
			showAdDetail(lst.get(0), true);
			Logger.debug(TAG, "获取单条广告成功！");
		}// 如果拿到少于三条广告，就随机显示一条广告详情
		else if (lst != null && lst.size() > 0 && lst.size() < 3) {
			showAdDetail(lst.get(new Random().nextInt(lst.size())), false);
			Logger.debug(TAG, "获取多条广告成功！（广告条数少于三条）");
		}// 否则就显示列表（没有广告时列表页显示提示）
		else {
			showAdList(lst);
			Logger.debug(TAG, "获取多条广告成功！");
		}
		// The loading dialog is dismissed only after the result dialog is shown. It is dismissed
		// directly rather than through dismissDialog, so no flag reset is scheduled here.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
	
	// 显示详情界面
	public void showAdDetail(AppInfo appInfo, boolean isOne) {
		Context pContext = getApplicationContext();
		try {
			if (appInfo != null) {
				
				detailDialog = new CloseDialog(pContext, this);
				LinearLayout list = new LinearLayout(pContext);
				list.setLayoutParams(new WindowManager.LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT));
				list.setOrientation(LinearLayout.VERTICAL);
	
				// 上头
				LinearLayout head = new LinearLayout(pContext);
				head.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT,0));
				head.setBackgroundColor(Color.argb(255, 0x50, 0x98, 0xc0));
	
				ImageView imageHead = new ImageView(pContext);
				// The icon is scaled to 40 dp. Without an icon, the ImageView stays empty but
				// still takes its padding.
				if (appInfo.icon != null) {
					int size = ImageUtils.dpToPx(pContext, 40);
					imageHead.setImageBitmap(AppEnvUtils.scaleBitmap(
							appInfo.icon, size));
				}
				
				imageHead.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageHead.setPadding(5, 5, 5, 5);
				head.addView(imageHead);
	
				LinearLayout headRight=new LinearLayout(pContext);
				headRight.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
				params.gravity=Gravity.CENTER_VERTICAL;
				headRight.setLayoutParams(params);
				TextView textHead = new TextView(pContext);
				TextView textHeadV = new TextView(pContext);
				TextView textHeadS = new TextView(pContext);
				
				LinearLayout headRightSub=new LinearLayout(pContext);
				
				textHead.setText(appInfo.packageName);
				textHead.setTextSize(18);
				textHead.setTextColor(Color.YELLOW);
				textHead.getPaint().setFakeBoldText(true);
				
				textHeadV.setText("版本: " + appInfo.downloadUrl);
				textHeadV.setTextColor(Color.WHITE);
				// The version field is divided by 1048576 and shown with two decimals as the size.
				// For example, 5242880 shows as "5.00M" and 1572864 as "1.50M".
				textHeadS.setText("    大小: "
						+ String.format("%.2f",
								appInfo.version/(1024 * 1024.0))
						+ "M");
				textHeadS.setTextColor(Color.WHITE);
				headRightSub.addView(textHeadV);
				headRightSub.addView(textHeadS);
				headRight.addView(textHead);
				headRight.addView(headRightSub);
				head.addView(headRight);
	
				list.addView(head);
	
				// 中部
				
				ScrollView scroll = new ScrollView(pContext);
				scroll.setVerticalFadingEdgeEnabled(false);
				scroll.setVerticalScrollBarEnabled(false);
				scroll.setBackgroundColor(Color.WHITE);
				// With weight 1 against the header's weight 0, the scroll view takes the height
				// left between the header and the button row.
				scroll.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT,1));
				
				LinearLayout detailLayout=new LinearLayout(pContext);
				detailLayout.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams DLparams=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
				detailLayout.setLayoutParams(DLparams);
				
				TextView text = new TextView(pContext);
				text.setLayoutParams(DLparams);
				text.setPadding(10,10,10,10);
				text.setTextColor(Color.BLACK);
				text.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				ImageView imageView = new ImageView(pContext);
				Bitmap bitmap = null;
				// Reading length means screenshots must be non-null, or the catch below builds the
				// failure dialog. A cached first screenshot is scaled to the display width minus
				// 60 px. Otherwise the image is requested through ImageCallback and bitmap stays
				// null.
				if (appInfo.screenshots.length > 0) {
					bitmap = AdSdk.getCachedBitmap(appInfo.screenshots[0]);
					if (null != bitmap) {
						imageView
								.setImageBitmap(AppEnvUtils.scaleBitmap(bitmap,
										detailDialog.getWindow()
												.getWindowManager()
												.getDefaultDisplay()
												.getWidth() - 60));
					} else {
						AdSdk.loadImage(appInfo.screenshots[0],
								new ImageCallback(this, imageView));
					}
				}
				// This also covers an empty screenshots array. The default_detail.png placeholder
				// is scaled the same way, so the view shows something until any requested image
				// arrives.
				if (null == bitmap) {
					bitmap = ImageUtils.loadBitmap(pContext, "default_detail.png", true);
					imageView
					.setImageBitmap(AppEnvUtils.scaleBitmap(bitmap,
							detailDialog.getWindow()
									.getWindowManager()
									.getDefaultDisplay()
									.getWidth() - 60));
				}
				
				text.setText(appInfo.iconUrl);
				text.setTextSize(15);
				detailLayout.addView(text);
				detailLayout.addView(imageView);
				TextView textTo = new TextView(pContext);
				LinearLayout.LayoutParams topMarginParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
				topMarginParams.topMargin=10;
				textTo.setLayoutParams(topMarginParams);
				textTo.setPadding(10,0, 0, 0);
				textTo.setBackgroundColor(Color.argb(255, 0x50, 0x98, 0xc0));
				textTo.getPaint().setFakeBoldText(true);
				textTo.setTextColor(Color.WHITE);
				textTo.setText("安全认证");
				detailLayout.addView(textTo);
				// 中部 -- 一排安全认证图标
				
				LinearLayout safeSeal=new LinearLayout(pContext); 
				// The row of three seal images loaded from assets, followed by a fixed reassurance
				// sentence.
				LinearLayout.LayoutParams layPar=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				layPar.gravity=Gravity.CENTER_VERTICAL;
				safeSeal.setLayoutParams(layPar);
				ImageView image360=new ImageView(pContext);
				image360.setPadding(10, 5, 5, 5);
				image360.setImageDrawable(ImageUtils.loadDrawable(pContext,
						"360.png", true));
				safeSeal.addView(image360);
				
				ImageView imageQQ=new ImageView(pContext);
				imageQQ.setPadding(5, 5, 5, 5);
				imageQQ.setImageDrawable(ImageUtils.loadDrawable(pContext,
						"qq_safe.png", true));
				safeSeal.addView(imageQQ);
				
				ImageView  imageJB=new ImageView(pContext);
				imageJB.setPadding(5, 5, 5, 5);
				imageJB.setImageDrawable(ImageUtils.loadDrawable(pContext,
						"jinshan.png", true));
				safeSeal.addView(imageJB);
				detailLayout.addView(safeSeal);
				
				TextView safety=new TextView(pContext);
				safety.setTextColor(Color.BLACK);
				safety.setPadding(10, 0, 0, 5);
				safety.setText("本软件经过以上杀毒厂商认证，请放心使用。");
				detailLayout.addView(safety);
				
				TextView license=new TextView(pContext);
				license.setPadding(10, 0, 0, 0);
				license.setBackgroundColor(Color.argb(255, 0x50, 0x98, 0xc0));
				license.getPaint().setFakeBoldText(true);
				license.setTextColor(Color.WHITE);
				license.setText("版权声明");
				detailLayout.addView(license);
				
				TextView copyright=new TextView(pContext);
				copyright.setPadding(10, 0, 0, 20);
				copyright.setTextColor(Color.BLACK);
				copyright.setText("本软件由"+appInfo.category+"官方提供");
				detailLayout.addView(copyright);
				
				scroll.addView(detailLayout);
				list.addView(scroll);
				
				// 尾部
				
				LinearLayout buttons = new LinearLayout(pContext);
				buttons.setBackgroundColor(Color.argb(255, 0x50, 0x98, 0xc0));
				// All buttons share these params with weight 1, so they split the width equally:
				// halves with two buttons, thirds when "more" is added.
				LinearLayout.LayoutParams bparams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,1.0f);
				bparams.gravity=Gravity.CENTER_VERTICAL;
				bparams.topMargin=3;
				
				Button ok = new Button(pContext);
				ok.setLayoutParams(bparams);
				// The confirm button's label comes from appInfo.summary, and its click goes to
				// ItemDownloadClickListener with this app.
				ok.setText(appInfo.summary);
				ok.setTextSize(20);
				ok.setOnClickListener(new ItemDownloadClickListener(this, pContext, appInfo));
	
				Button cancel = new Button(pContext);
				cancel.setLayoutParams(bparams);
				cancel.setText("取消");
				cancel.setTextSize(20);
				cancel.setOnClickListener(new CloseClickListener(this));
	
				Button more = new Button(pContext);
				more.setLayoutParams(bparams);
				more.setText("更多");
				more.setTextSize(20);
				more.setOnClickListener(new MoreClickListener(this));
	
				buttons.addView(ok);
				buttons.addView(cancel);
				if (isOne) {
					buttons.addView(more);
				}
				list.addView(buttons);
				detailDialog.setContentView(list);
				detailDialog.show();
			}else{
				detailDialog=new CloseDialog(pContext,this);
				LinearLayout layout=new LinearLayout(pContext);
				layout.setOrientation(LinearLayout.VERTICAL);
				layout.setBackgroundColor(Color.WHITE);
				layout.setLayoutParams(new WindowManager.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				layout.setGravity(Gravity.CENTER);
				
				TextView view=new TextView(pContext);
				view.setTextSize(16);
				view.getPaint().setFakeBoldText(true);
				if(AppEnvUtils.isNetworkAvailable(pContext)){
					view.setGravity(Gravity.CENTER);
					view.setText("未获取到任何数据详情");
				}else{
					view.setGravity(Gravity.LEFT);
					view.setText("  加载数据详情失败！\n\n   可能原因：\n   网络连接异常，请检查网络连接。");
				}
				layout.addView(view);
				detailDialog.setContentView(layout);
				detailDialog.show();
			}
		} catch (Exception e) {
			// Whatever was assigned to detailDialog inside the try is replaced here. A dialog
			// created but not yet shown when the exception hit is dropped without being shown.
			Logger.error(TAG, "showAdDetail"+ e.getMessage());
			detailDialog=new CloseDialog(pContext,this);
			LinearLayout layout=new LinearLayout(pContext);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setBackgroundColor(Color.WHITE);
			layout.setLayoutParams(new WindowManager.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			layout.setGravity(Gravity.CENTER);
			
			TextView view=new TextView(pContext);
			view.setTextSize(16);
			view.getPaint().setFakeBoldText(true);
			view.setGravity(Gravity.LEFT);
			view.setText("  加载数据详情失败！\n\n   可能原因：\n   网络连接异常，请检查网络连接。");
			layout.addView(view);
			detailDialog.setContentView(layout);
			detailDialog.show();
		}
	}

}
