/*
 * Holds one cached ad's fields plus local bookkeeping: when it expires, whether its app counts as
 * installed, and how many times it was shown. AdCellStore serializes these cells, refreshes them
 * in place with copyFrom and uses equals to decide whether two cells are the same ad. AdFetcher
 * filters cells with isExpired and installState, and converts a chosen cell with toAdInfo.
 */
package net.cyneza.ad.sprite.adpower.cache;

import java.io.Serializable;
import java.util.Date;

import net.cyneza.ad.sprite.adpower.AppInfo;

public class AdCell implements Serializable {
    
    /**
     * Fixed so that cells already saved in the store file still deserialize after compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;
    
    public String adId;
    public String title;
    public String iconUrl;
    public String imageKey;
    public int type;
    public String targetUrl;
    public String description;
    public int level;
    public String category;
    public String[] tags;
    public String packageName;
    public String clickUrl;
    // 广告附加信息
    public String extraData = "";
    public Date createTime = new Date(System.currentTimeMillis());
    public Date startTime = new Date(System.currentTimeMillis());
    // 广告过期时间
    public Date expireTime = new Date(System.currentTimeMillis() + 7200000L); // 2小时缓存时间
    // 标识广告安装状态
    // 0：未安装，1：已安装
    public int installState;
    // 广告展示次数
    public int showCount = 0;

    // 增加广告的展示次数
    public void incrementShowCount() {
        showCount++;
    }

    // 设置广告是否已安装
    public void setInstallState(int installState) {
        this.installState = installState;
    }

     // 复制广告数据
    public void copyFrom(AdCell bean) {
    	// Copies references, showCount included, so both cells then share the same Date and tags
    	// objects; AdCellStore.addCell puts the old showCount back itself after calling this.
    	this.adId = bean.adId;	   
    	this.title = bean.title; 
        this.iconUrl = bean.iconUrl;
        this.imageKey = bean.imageKey;
        this.type = bean.type;
        this.targetUrl = bean.targetUrl;
        this.description = bean.description;
        this.level = bean.level;
        this.category = bean.category;
        this.tags = bean.tags;
        this.packageName = bean.packageName;
        this.clickUrl = bean.clickUrl;
        this.extraData = bean.extraData;
        this.installState = bean.installState;
        this.createTime = bean.createTime;
        this.startTime = bean.startTime;
        this.expireTime = bean.expireTime;
        this.showCount = bean.showCount;
    }

    // 广告是否已过期
    public boolean isExpired() {
        Date now = new Date(System.currentTimeMillis());
        // Uses strictly greater, so a cell is still valid at the exact expiry millisecond.
        return now.getTime() > expireTime.getTime();
    }

    // 将广告信息转换到 web service 通讯协议里定义的 adinfo
    public AppInfo toAdInfo() {
        AppInfo info = new AppInfo();
        
        info.name = adId;
        info.packageName = title;
        info.description = iconUrl;        
       
        info.iconUrl = targetUrl;
        info.downloadUrl = description;
        info.version = level;
       
        info.category = category;
        info.screenshots = tags;
        info.developer = packageName;
        info.summary = clickUrl;
        // getBitmap reads the disk cache first and otherwise downloads, so this call can block on
        // the network.
        info.icon = ImageCache.getInstance().getBitmap(imageKey);
        return info;
    }

    @Override
    public boolean equals(Object obj) {
        boolean equals = false;
        AdCell that = (AdCell) obj;
        if (that != null) {
            // adId is checked first; a case-insensitive packageName match also counts, so addCell
            // merges a re-issued ad into the stored one instead of appending it.
            if (this.adId.equals(that.adId)) {
                equals = true;
            } else {
                // id 不同时，包名相同也视为同一个广告
                if ((this.packageName != null) && (that.packageName != null) && this.packageName.equalsIgnoreCase(that.packageName)) {
                    equals = true;
                }
            }
        }
        return equals;
    }
    
}
