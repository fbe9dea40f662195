/*
 * Carries the recommended apps for one ad placement, next to the placement material held by the
 * AdMaterial base.
 */
package app.recommend.ui;

import java.util.List;

import ad.model.AdPlacement;
import sdk.ads.core.ad.fetch.material.AdMaterial;

public class RecommendViewModel extends AdMaterial<AdPlacement> {
  public List<AppEntity> apps;

  public RecommendViewModel(AdPlacement adPlacement) {
    super(adPlacement);
  }

  public List<AppEntity> getApps() {
    return apps;
  }

  /**
   * Takes a raw List, so element types go unchecked until an entry is read as AppEntity.
   */
  public void setApps(List apps) {
    this.apps = apps;
  }
}
