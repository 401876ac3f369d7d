package net.cyneza.ad.sprite.adpower.download;

/**
 * <p>
 * 下载事件监听接口
 * </p>
 * 
 */
public interface DownloadListener {

    /**
     * 下载完成后调用， 无论是否成功， 都会调用次方法
     * 
     * 
     * @param success
     *            true 为成功，否则为false
     * @param item
     *            发生事件的对象
     */
    void onFinished(Boolean success, DownloadItem item);

    /**
     * 下载时更与新进度时调用
     * 
     * 
     * @param item
     *            发生事件的对象
     * @param progress
     *            当前位置
     */
    void onProgress(DownloadItem item, int progress);
}
