package binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalsaria.screencast.R;

/**
 * View binding of item_vip_goods: one plan with its title, price, struck original price,
 * subtitle and selection mark.
 */
public final class ItemVipGoodsBinding {

    private final ConstraintLayout rootView;

    public final TextView tvVipDesc;

    public final TextView tvPrice;

    public final TextView tvOriginalPrice;

    public final TextView tvSubTitle;

    public final View selectedIndicator;

    private ItemVipGoodsBinding(ConstraintLayout rootView, TextView tvVipDesc, TextView tvPrice, TextView tvOriginalPrice, TextView tvSubTitle, View selectedIndicator) {
        this.rootView = rootView;
        this.tvVipDesc = tvVipDesc;
        this.tvPrice = tvPrice;
        this.tvOriginalPrice = tvOriginalPrice;
        this.tvSubTitle = tvSubTitle;
        this.selectedIndicator = selectedIndicator;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /** Binds an inflated item_vip_goods layout; throws if a required view is missing. */
    public static ItemVipGoodsBinding bind(View rootView) {
        int[] ids = {R.id.tv_vip_goods_title, R.id.tv_vip_goods_price, R.id.tv_vip_goods_original_price, R.id.tv_vip_goods_sub_title, R.id.v_vip_goods_selected};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = rootView.findViewById(ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: "
                        + rootView.getResources().getResourceName(ids[i]));
            }
        }
        return new ItemVipGoodsBinding((ConstraintLayout) rootView, (TextView) views[0], (TextView) views[1], (TextView) views[2], (TextView) views[3], views[4]);
    }
}
