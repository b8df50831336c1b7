/*
 * Provides a title bar that inflates the header layout and exposes its add text, title, back icon,
 * search area and message icon as public fields. Callers attach listeners through the methods
 * below, which also make the views visible. The default back action finishes the hosting Activity.
 * Only the constructor with AttributeSet inflates the layout and looks up the views.
 */
package cn.cysanex.sale.view.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldarix.sale.R;

public class HeaderBar extends RelativeLayout {
    private Context context;
    public TextView txtAdd, txtTitle;
    public ImageView txtBack,main_shopping_message;
    public FrameLayout search_goods;


    /**
     * Does nothing; addClickListener attaches it when no listener is given.
     */
    public OnClickListener addListener = new OnClickListener() {
        public void onClick(View v) {

        }
    };
    /**
     * The cast requires the view's context to be an Activity.
     */
    public OnClickListener backListener = new OnClickListener() {
        public void onClick(View v) {
            ((Activity) getContext()).finish();
        }
    };

    /**
     * Neither inflates nor calls init, so the public view fields stay null.
     */
    public HeaderBar(Context context) {
        super(context);
        this.context = context;
    }

    public HeaderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if(isInEditMode()) return;

        // 将布局文件与此类相关联
        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.header, this);
        init();
    }

    private void init() {
        // 获取控件的相关实例
        txtAdd = (TextView) this.findViewById(R.id.headeradd);
        txtBack = (ImageView) this.findViewById(R.id.headback);
        txtTitle = (TextView) this.findViewById(R.id.headertitle);
        search_goods=(FrameLayout) this.findViewById(R.id.search_goods);
        main_shopping_message=(ImageView) this.findViewById(R.id.main_shopping_message);
    }

    /**
     * 头部添加监听
     *
     */
    public void addClickListener(View.OnClickListener listener) {

        // A null listener attaches the no-op listener and leaves visibility unchanged; otherwise
        // the add text is also shown.
        if (listener == null) {
            txtAdd.setOnClickListener(addListener);

        } else {
            txtAdd.setOnClickListener(listener);
            txtAdd.setVisibility(View.VISIBLE);

        }
    }

    /**
     * 头部标题为可点击
     *
     */
    public void titleClickListener(OnClickListener listener) {
            // Shown before the listener is attached; a null listener is passed through to
            // setOnClickListener as is.
            txtTitle.setVisibility(View.VISIBLE);
            txtTitle.setOnClickListener(listener);
    }

    public void setBackInfo() {
        setBackInfo(null);
    }

    /**
     * 设置头部返回键位置信息
     *
     */
    public void setBackInfo(OnClickListener callBack) {
        // Without a callback, tapping back finishes the Activity.
        if (callBack == null) {
            txtBack.setOnClickListener(backListener);
        } else {
            txtBack.setOnClickListener(callBack);
        }

        txtBack.setVisibility(View.VISIBLE);
    }
    /**
     * Swaps the back icon for a close icon and always uses the finishing listener, replacing any
     * earlier callback.
     */
    public void setBackClose(){
        txtBack.setImageResource(R.drawable.iconfont_close_c);
        txtBack.setOnClickListener(backListener);
        txtBack.setVisibility(View.VISIBLE);
    }


}
