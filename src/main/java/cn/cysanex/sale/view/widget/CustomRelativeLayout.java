/*
 * Shows one goods card: it inflates a layout with an image, a title, a price and an old price, and
 * adds it as the only child of this RelativeLayout. The image is sized to a square one third of
 * the screen width. Callers fill the card through the setters, and the old price is drawn struck
 * through.
 */
package cn.cysanex.sale.view.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldarix.sale.R;

import com.android.volley.toolbox.NetworkImageView;

public class CustomRelativeLayout extends RelativeLayout {

    private NetworkImageView hotGoodsImage;
    private TextView hotGoodsTitle;
    private TextView hotGoodsPrice;
    private TextView hotGoodsOldPrice;

    public CustomRelativeLayout(Context context) {
        super(context);
        // In the layout editor nothing is inflated, so the view fields stay null there.
        if(isInEditMode()) return;

        this.addView(initView(context));
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(isInEditMode()) return;

        this.addView(initView(context));
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        if(isInEditMode()) return;

        this.addView(initView(context));
    }

    private View initView(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the layout root's own layout_ attributes are dropped and
        // addView applies default parameters.
        View v = inflater.inflate(R.layout.layout_custom_relativelayout, null);
        hotGoodsImage = (NetworkImageView) v.findViewById(R.id.goodsImage);
        hotGoodsTitle = (TextView) v.findViewById(R.id.goodsTitle);
        hotGoodsPrice = (TextView) v.findViewById(R.id.goodsPrice);
        hotGoodsOldPrice = (TextView) v.findViewById(R.id.goodsOldPrice);

        ViewGroup.LayoutParams params = hotGoodsImage.getLayoutParams();
        // Integer division of the screen width: a 1080-pixel-wide display gives a 360 × 360 image.
        params.width = params.height = context.getResources().getDisplayMetrics().widthPixels / 3;
        hotGoodsImage.setLayoutParams(params);
        return v;
    }

    /**
     * Exposes the image view so callers set its image themselves; this class never loads one.
     */
    public NetworkImageView getGoodsImageView(){
        return hotGoodsImage;
    }

    public void setHotGoodsTitle(String hotGoodsTitle) {
        this.hotGoodsTitle.setText(hotGoodsTitle);
    }

    public void setHotGoodsPrice(String hotGoodsPrice) {
        this.hotGoodsPrice.setText(hotGoodsPrice);
    }

    public void setHotGoodsOldPrice(String hotGoodsOldPrice){
        // OR-ing keeps the paint's existing flags, and repeated calls set the same bit again
        // without changing anything.
        this.hotGoodsOldPrice.getPaint().setFlags(this.hotGoodsOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
        this.hotGoodsOldPrice.setText(hotGoodsOldPrice);
    }


}
