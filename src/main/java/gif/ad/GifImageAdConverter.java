/*
 * Turns an ad placement into a GifAdPlacement using the first content's media URL. The bytes come
 * from the buffer cache when present, otherwise from a blocking URL download. The first decoded
 * bitmap supplies the width and height, and the display style is applied last. An empty content
 * list, a failed download, or no usable bitmap each throw FakeResponseException.
 */
package gif.ad;

import android.graphics.Bitmap;

import androidx.lifecycle.AppLog;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import ad.model.AdPlacement;
import sdk.ads.core.ad.fetch.exception.FakeResponseException;
import ad.model.AdContent;
import adsdk.core.lib.view.gif.bean.GifAdPlacement;
import cache.BufferCache;
import cache.BufferPool;
import cache.CacheManager;
import data.DataLoader;
import sdk.ads.core.ad.fetch.material.AdMaterial;

/**
 * Gif 转换器
 *
 */
public final class GifImageAdConverter extends DataLoader {

    public GifImageAdConverter(AppLog converter) {
        super(converter);
    }

    @Override
    public final GifAdPlacement convert(AdPlacement placementAd) throws MalformedURLException {
        List<AdContent> adList = placementAd.getAdvertisement().getContents();
        // Both a null and an empty content list fail here, before any cache or network work.
        if (adList == null || adList.isEmpty()) {
            throw new FakeResponseException("[GifImageAdConverter]AdContentList is empty");
        }

        GifAdPlacement gifPlacement = new GifAdPlacement(placementAd);
        String url = adList.get(0).getAdMediaUrl();
        // try the local cache before downloading
        BufferCache bufferCache = CacheManager.getInstance().bufferCache;
        BufferPool.Buffer buffer = BufferCache.POOL.acquire();
        boolean cached = bufferCache.storage.read(url, buffer);
        byte[] bytes = null;
        if (cached) {
            int count = buffer.count;
            int offset = buffer.offset;
            // The valid data lies between offset and count; for example, offset 4 and count 100
            // copy 96 bytes. An empty range leaves bytes null and falls through to the download.
            if (count - offset > 0) {
                bytes = new byte[count - offset];
                System.arraycopy(buffer.data, offset, bytes, 0, count - offset);
            }
        }
        if (bytes == null) {
            URL imageUrl = new URL(url);
            BufferedInputStream in = null;
            ByteArrayOutputStream out = null;
            try {
                in = new BufferedInputStream(imageUrl.openStream());
                out = new ByteArrayOutputStream(1024);
                byte[] temp = new byte[1024];
                int size;
                while ((size = in.read(temp)) != -1) {
                    out.write(temp, 0, size);
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new FakeResponseException("[GifImageAdConverter] gif download failed");
            } finally {
                // Only the input stream needs closing; closing a ByteArrayOutputStream has no
                // effect.
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // out is non-null here, because any exception before its creation was rethrown in the
            // catch block.
            bytes = out.toByteArray();
        }
        gifPlacement.setGifBytes(bytes);

        rd.d_2 gifHelper = new rd.d_2(DalsariaAdManager.getInstance().getApplicationContext());
        gifHelper.setBytes(bytes);
        Bitmap bitmap = gifHelper.getTmpBitmap();
        // only the first frame is needed, stop the decoder again
        gifHelper.e = false;
        gifHelper.f = true;
        gifHelper.d = false;
        Thread thread = gifHelper.g;
        if (thread != null) {
            thread.interrupt();
            gifHelper.g = null;
        }
        gifHelper.c.post(gifHelper.j);
        // For example, a 320×50 GIF gives width 320 and height 50; a null or recycled bitmap
        // aborts the conversion instead.
        if (bitmap != null && !bitmap.isRecycled()) {
            gifPlacement.setWidth(bitmap.getWidth());
            gifPlacement.setHeight(bitmap.getHeight());
        } else {
            throw new FakeResponseException("[GifImageAdConverter] bitmap is null");
        }
        // The style is applied only after the size is known, on a placement that already holds its
        // bytes.
        DataLoader.applyDisplayStyle(gifPlacement, placementAd.getDisplayStyle());
        return gifPlacement;
    }

    @Override
    public final void recycle(AdMaterial advertisement) {
        GifAdPlacement gifPlacement = (GifAdPlacement) advertisement;
    }
}
