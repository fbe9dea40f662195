package sdk.ad.core.ui.exit.recommend;

import java.util.List;

import ad.model.AdPlacement;
import app.recommend.ui.AppEntity;
import sdk.ads.core.ad.fetch.material.AdMaterial;

/**
 * Stand-in for the ad SDK's model of the exit screen's recommended apps
 * (sdk.ad.core.ui.exit.recommend.RecommendData; the SDK cannot be had): the placement and the
 * apps to show.
 */
public class RecommendData extends AdMaterial<AdPlacement> {

    public List<AppEntity> recommendList;

    public RecommendData(AdPlacement placement) {
        super(placement);
    }

    public List<AppEntity> getRecommendList() {
        return recommendList;
    }

    public void setRecommendList(List<AppEntity> recommendList) {
        this.recommendList = recommendList;
    }
}
