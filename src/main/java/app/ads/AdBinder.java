/*
 * Fixes BaseDataBinder's type parameters to AdImageView views and ImageAdData, and adds no
 * behaviour of its own.
 */
package app.ads;

import binding.BaseDataBinder;
import widget.AdImageView;

import sdk.core.engine.view.data.image.ImageAdData;

public final class AdBinder extends BaseDataBinder<AdImageView, ImageAdData> {
}
