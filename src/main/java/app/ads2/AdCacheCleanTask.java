/*
 * Picks the ads to offer for one position and then purges expired ads. run reads the position's
 * placements from the manager's ad table and, for splash, drops videos whose file is not usable on
 * disk. It prefers placements whose advertisement record has source flag 0 and passes the chosen
 * list to the callback. It then finds material records closed before now, deletes their resource
 * and position rows, and finally clears the material table's cache.
 */
package app.ads2;

import com.dalsaria.euthenia.provider.bll.entry.AdPosition;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ad.model.Advertisement;
import ad.model.AdContent;
import ad.model.AdPlacement;
import ad.model.MediaType;
import app.async.AdCallback;
import app.videocache.VideoCache;

public final class AdCacheCleanTask implements Runnable {
    public final AdManager manager;
    public final AdPosition position;
    public final AdCallback callback;

    // Returns the video ads whose file is missing or empty on disk
    public final List<AdPlacement> filterUncachedVideos(
            List<AdPlacement> placements_) {
        var placements = new ArrayList<AdPlacement>();
        Iterator<AdPlacement> iterator;

        // Each placement is looked up in materialCache by its ad id as a string. Placements with
        // no content record, or whose content is not a video, are never returned, so run keeps
        // them.
        for (iterator = placements_.iterator(); iterator.hasNext(); ) {
            var placement = iterator.next();
            var key = String.valueOf(placement.getAdId());
            var cache = this.manager.materialCache;
            var content = (AdContent) cache.findFirst(new String[] { key });

            if (content != null) {
                if (content.getAdType()
                        .intValue() == MediaType.VIDEO.getCode()) {
                    var md5 = content.getMd5();
                    var file = new File(VideoCache.getVideoPath(md5));

                    // A zero-length file counts as not downloaded, the same missing-or-empty test
                    // AdDownloadTask applies before starting a video download.
                    if (file.exists() == false
                            || file.length() == 0) {
                        placements.add(placement);
                    }
                }
            }
        }

        return placements;
    }

    @Override
    public final void run() {
        try {
            // step 1: find all ads of the position
            var source = this.manager.adDao;
            var placements_1 = source.queryByPosition(this.position);
            var placements = new ArrayList<AdPlacement>();

            if (placements_1 != null) {
                if (this.position == AdPosition.SPLASH) {
                    // drop videos that are not fully downloaded
                    var uncachedVideos = this.filterUncachedVideos(placements_1);

                    // removeAll changes the list the DAO returned, so the fallback below also
                    // lacks these videos.
                    placements_1.removeAll(uncachedVideos);
                }

                // step 2: keep the ads whose source flag is 0
                var iterator = placements_1.iterator();

                while (iterator.hasNext()) {
                    var placement = iterator.next();
                    var adId = placement.getAdId();
                    var dao = this.manager.materialDao;
                    var metadata = (Advertisement)(dao.findFirst(new String[] { String.valueOf(adId) }));

                    // A null flag is treated like any non-zero flag and excluded.
                    if (metadata.getAdFrom() == null ||
                        metadata.getAdFrom().intValue() != 0) {
                        continue;
                    }

                    placements.add(placement);
                }
            }

            // Falls back to the whole position list when no placement has flag 0. For example,
            // flags 1, 2 and null give all 3 placements, while flags 0, 1, 0 give only the two
            // flag-0 ones. If the DAO returned null, placements is empty and the callback receives
            // null.
            var result = (placements.size() > 0 ? placements : placements_1);

            // The callback fires before the cleanup below, so an exception in steps 3 and 4
            // reaches onFailed after onSuccess has already been called.
            this.callback.onSuccess(result);

            // step 3: select all expired ads
            var sb = new StringBuilder();

            // Raw where clause against the current epoch milliseconds; for example, with the clock
            // at 5000 it reads close_date < 5000.
            sb.append("close_date < ");
            sb.append(System.currentTimeMillis());

            var dao = this.manager.materialDao;
            var expiredAdvertisements = (ArrayList<Advertisement>)dao.queryWhere(sb.toString(), null);

            var iterator = expiredAdvertisements.iterator();

            // step 4: delete the resources and positions of expired ads
            while (iterator.hasNext()) {
                var ad = iterator.next();
                var dao_2 = this.manager.adResourceDao;
                var source_2 = this.manager.adPositionDao;
                var adId = ad.getAdId();

                // The same ad id is the key in both tables: removeById on the resource table and
                // removeByRowId on the position table.
                dao_2.removeById(adId);
                source_2.removeByRowId(adId);
            }

            this.manager.materialDao.clearCache();
        } catch (Throwable throwable) {
            this.callback.onFailed(throwable);
        }
    }

    public AdCacheCleanTask(AdPosition position, AdCallback callback, AdManager manager) {
        this.manager = manager;
        this.position = position;
        this.callback = callback;
    }
}
