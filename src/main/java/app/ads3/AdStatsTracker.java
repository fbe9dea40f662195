package app.ads3;


import kotlinx.coroutines.b0_2;

import ad.callback.AppJumpCallback;
import app.ad.transmit.AdClickReporter;
import app.network.HttpRequest;
import app.urls.UrlRewriter;

public final class AdStatsTracker {

    public final AdClickReporter api;

    public AdStatsTracker() { api = new AdClickReporter(); }

    public final void postJump(int jumpType, long adId, String uuid) {
        AdClickReporter api = this.api;
        String baseUrl = UrlRewriter.channel;
        String url = UrlRewriter.domainCache.get("eapi") + "/dbGold/v2/doAppJump.do";
        AppJumpCallback callback = new AppJumpCallback(api);
        HttpRequest request = b0_2.v(url, callback);
        request.signed = true;
        request.encrypted = true;
        request.addParam(adId, "adid");
        request.addParam(uuid, "uuid");
        request.addParam(jumpType, "jumptype");
        request.method = "Post";
        request.execute();
    }
}
