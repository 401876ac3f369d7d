/*
 * Serves ads from AdCellStore and starts an AdListTask to refill the store when few usable cells
 * remain, a usable cell being unexpired with installState 0. fetchAds hands all usable cells to
 * the listener, and fetchOneAd hands over only the least-shown cell and bumps its count.
 * markAdInstalled retires a cell by package name. When nothing could be served from the cache, the
 * listener is given to the task; otherwise the task gets null and only refills.
 */
package net.cyneza.ad.sprite.adpower.cache;

import java.util.ArrayList;

import net.cyneza.ad.sprite.adpower.AppInfo;
import net.cyneza.ad.sprite.adpower.AppListCallback;
import net.cyneza.ad.sprite.adpower.request.AdListTask;
import net.cyneza.ad.sprite.adpower.common.AppContext;

public class AdFetcher {

    // 当缓存中的可用广告数（未安装且未过期）不多于此值时，自动获取更多广告
    private final int minCachedAds = 4;
    // 缓存广告容量
    private final int storeCapacity = 80;
    
    private final int adType = 25;

    /**
     * Each construction resets the shared store's capacity to 80, including the temporary instance
     * that fetchAds creates.
     */
    public AdFetcher() {
        // 设置缓存容量
        AdCellStore.getInstance().setCapacity(storeCapacity);
    }

    /**
     * 判断缓存中是否广告太少了
     */
    private boolean hasFewAds() {
    	
        int availables = 0;
        ArrayList<AdCell> ads = AdCellStore.getInstance().getCells();
        synchronized (ads) {
            for (AdCell ad : ads) {
                if (!ad.isExpired() && ad.installState == 0) {
                    availables++;
                }
            }
        }
        return availables <= minCachedAds;
    }

    /**
     * 从缓存中提取展示次数最少的广告
     */
    private AdCell takeLeastShownAd() {
    	
        ArrayList<AdCell> ads = getAvailableAds();
        if (ads != null && ads.size() > 0) {
            AdCell ad = null;
            // Only a strictly smaller count replaces the pick, so ties keep the earlier cell: with
            // counts 2, 1, 1 the second cell wins.
            for (AdCell bean : ads) {
                if (ad == null) {
                    ad = bean;
                } else {
                    if (ad.showCount > bean.showCount) {
                        ad = bean;
                    }
                }
            }
            if (ad != null) {
                // The show is counted and saved before the ad is returned, so repeated calls
                // rotate through the ads. It is counted under the store's lock, where a refill
                // updates the same cell.
                synchronized (AdCellStore.getInstance().getCells()) {
                    ad.incrementShowCount();
                }
                // 将修改后的广告展示次数保存到磁盘
                AdCellStore.getInstance().save();
            }
            return ad;
        }
        return null;
    }

    /**
     * 提取所有可用的广告
     */
    public ArrayList<AdCell> getAvailableAds() {
        ArrayList<AdCell> result = null;
        ArrayList<AdCell> ads = AdCellStore.getInstance().getCells();
        if (ads != null) {
            // The live list is read under its lock, as the background refill adds to it.
            synchronized (ads) {
                for (AdCell ad : ads) {
                    if ((!ad.isExpired()) && (ad.installState == 0)) {
                        if (result == null) {
                            result = new ArrayList<AdCell>();
                        }
                        result.add(ad);
                    }
                }
            }
        }
        return result;
    }

    /**
     * 在缓存中将指定广告标记为已安装
     */
    public void markAdInstalled(String packageName) {
        // The returned list is new but holds the live cells, so setInstallState changes the stored
        // cell; only the first usable match is updated before saving.
        ArrayList<AdCell> ads = getAvailableAds();
        if (ads == null) {
            return;
        }
        for (AdCell ad : ads) {
            if (packageName.equalsIgnoreCase(ad.packageName)) {
                ad.setInstallState(1);
                AdCellStore.getInstance().save();
                break;
            }
        }
    }

    /**
     * 提取所有缓存可用的广告信息
     */
    public void fetchAds(AppListCallback listener) {
        boolean prefetchOnly = false;
        // Served from the cache only when a listener exists; if every cell expires between the
        // count and getAvailableAds, ads is null and onError is called.
        if (AdCellStore.getInstance().countAvailable() > 0 && listener != null) {
            // 如果缓存中有可用广告，就从缓存中提取
            prefetchOnly = true;
            AdFetcher adFetcher = new AdFetcher();
            ArrayList<AdCell> ads = adFetcher.getAvailableAds();
            if (ads != null) {
                // 将 adcell 转换为 web service 中用到的 AdInfo
                ArrayList<AppInfo> result = new ArrayList<AppInfo>();
                for (AdCell ad : ads) {
                    result.add(ad.toAdInfo());
                }
                listener.onSuccess(result);
            } else {
                listener.onError("error: not get any ads !");
            }
        }
        // Example: with 3 usable cells the listener gets those 3 and a refill runs with a null
        // listener; with none usable, or with no listener, the task receives the listener.
        if (hasFewAds() || !prefetchOnly) {
            // 更新缓存
            AdListTask task = new AdListTask(AppContext.getInstance().getContext(), adType, prefetchOnly ? null : listener);
            task.execute(false);
        }
    }

    /**
     * 如果缓存中广告太少了，就自动在后台更新缓存
     */
    public void prefetchIfLow() {
        // Uses the store's count with the same threshold as hasFewAds, so exactly 4 usable cells
        // still trigger a refill.
        if (AdCellStore.getInstance().countAvailable() <= minCachedAds) {
            // 更新缓存
            AdListTask task = new AdListTask(AppContext.getInstance().getContext(), adType, null);
            task.execute(false);
        }
    }

    /**
     * 获取一个广告
     */
    public void fetchOneAd(AppListCallback listener) {
        // With a null listener no ad is taken, so ad stays null and a refill always starts.
        AdCell ad = null;
        if (listener != null) {
            ad = takeLeastShownAd();
            if (ad != null) {
                ArrayList<AppInfo> result = new ArrayList<AppInfo>();
                result.add(ad.toAdInfo());
                listener.onSuccess(result);
            }
        }
        // When no ad was served, the listener is passed to the task and gets no callback from this
        // method.
        if (hasFewAds() || ad == null) {
            // 更新缓存
            AdListTask task = new AdListTask(AppContext.getInstance().getContext(), adType, ad != null ? null : listener);
            task.execute(false);
        }
    }
}
