/*
 * Handles a cover image load that runs past its time limit. It queues a background download of the
 * image under the content's cover MD5, then aborts the current ad by throwing. VideoAdConverter
 * creates one for each cover load it hands to CacheRegistry.loadBitmap.
 */
package ad.video;

import sdk.ads.core.ad.fetch.exception.FakeResponseException;
import ad.loader.ImageDownloadTask;
import ad.model.AdContent;
import app.image.CacheRegistry;
import app.task.Analytics;
import app.task.TaskExecutor;
import app.async.ThreadPools;

public final class DownloadTimeoutCallback implements CacheRegistry.ImageLoadCallback {

    /** 广告内容数据实体 */
    public final AdContent adEntry;
    /** 广告 图片url*/
    public final String imageUrl;
    /** 广告类型转换器 */
    public final VideoAdConverter converter;

    public DownloadTimeoutCallback(VideoAdConverter videoAdConverter, AdContent adEntry, String imageUrl) {
        this.converter = videoAdConverter;
        this.adEntry = adEntry;
        this.imageUrl = imageUrl;
    }

    @Override
    public final void onDownloadTimeout() {
        String converMd5 = this.adEntry.getConverMd5() ;
        this.converter.getClass();
        TaskExecutor mainExecutor = Analytics.mainExecutor;
        ThreadPools.downloadExecutor.execute(new ImageDownloadTask(this.imageUrl, converMd5));
        // The exception propagates out of the image load, so VideoAdConverter.convert fails while
        // the queued download keeps running.
        throw new FakeResponseException("download image over time and skip ad!!!");
    }
}
