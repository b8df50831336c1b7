/*
 * Shows an auto-cycling image banner: a ViewPager whose pages load images from a URL list through
 * Volley, and a row of indicator views that mark the current page. setImageResources must run
 * first; it builds the indicators and the adapter that the timer task and the page listener then
 * read. A Handler posts the timer task, which advances one page every 3000 ms and posts itself
 * again. Touches, manual start or pause calls, and the pager settling after a scroll all cancel or
 * restart that single pending post. A Scroller set in through reflection makes each page change
 * take a fixed time.
 */
package cn.cysanex.sale.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import cn.cysanex.sale.AppContext;
import cn.cysanex.sale.util.ImageCacheUtil;
import cn.weldarix.sale.R;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AdView extends LinearLayout {
    private Context mContext;
    /**
     * 轮播容器
     */
    private ViewPager mAdvPager = null;
    /**
     * Replaces the pager's own scroller in setViewPagerScroller, so every page change, swiped or
     * automatic, animates for its fixed duration.
     */
    private ImageScroller mScroller = null;
    /**
     * 滚动图片视图适配器
     */
    private AdViewAdapter adViewAdapter;
    /**
     * 图片轮播视图
     */
    private ImageView mImageView = null;
    /**
     * 滚动图片指示视图列表
     */
    private ImageView[] mImageViews = null;
    /**
     * @Fields mHandler : handler
     */
    private Handler mHandler = new Handler();
    /**
     * 滚动图片指示视图列表
     */
    private ViewGroup mGroup;
    /**
     * Set by stopImageTimerTask and cleared by startImageTimerTask; the timer task reads it before
     * posting itself again.
     */
    private boolean isStop = false;
    // 长条或者圆点形的指示器的设置，1表示长条形，0表示圆点形
    public int stype = 1;
    /**
     * Values for stype; any value other than INDICATOR_BAR selects the dot drawables.
     */
    public static final int INDICATOR_DOT = 0;
    public static final int INDICATOR_BAR = 1;


    /**
     * When false, touches neither pause nor restart the timer, startImageTimerTask posts nothing,
     * and a running task does not post itself again.
     */
    public boolean isAutoCycle = true;

    public void setAutoCycle(boolean isAutoCycle){
        this.isAutoCycle = isAutoCycle;
    }

    public AdView(Context context) {
        this(context, null);
    }


    @SuppressLint("Recycle")
    public AdView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor nothing is inflated, so the pager and indicator fields stay null
        // there.
        if(isInEditMode()) return;

        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_ad_view, this);
        mAdvPager = (ViewPager) findViewById(R.id.cycle_pager);
        // Must run after the pager is looked up, because it writes into that pager instance.
        setViewPagerScroller();
        mAdvPager.setOnPageChangeListener(new GuidePageChangeListener());
        mGroup = (ViewGroup) findViewById(R.id.cycle_indicator);
    }

    private void setViewPagerScroller(){
        Field f;
        try {
            // Reads ViewPager's private field named mScroller; if the lookup or the write throws,
            // the stack trace is printed and the pager keeps its default scroller and speed.
            f = ViewPager.class.getDeclaredField("mScroller");
            f.setAccessible(true);
            mScroller = new ImageScroller(getContext(), new AccelerateInterpolator());
            mScroller.setmDuration(1000);
            f.set(mAdvPager, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs for every touch before the children see it. The parent is asked not to intercept, so an
     * enclosing scroller does not take horizontal swipes. Any action other than ACTION_UP pauses
     * cycling, and lifting the finger restarts the 3000 ms countdown.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 分发触摸事件给所有子视图
        getParent().requestDisallowInterceptTouchEvent(true);
        //横向滑动时停止掉ScrollView的事件
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // 开始图片滚动
            if(isAutoCycle)
                startImageTimerTask();
        } else {
            // 停止图片滚动
            if(isAutoCycle)
                stopImageTimerTask();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 装填图片数据
     *
     * @param urlList
     * @param imageCycleViewListener
     * @param stype                  indicator的类型 1表示长条形，0表示圆点形
     */
    public void setImageResources(List<String> urlList, AdViewListener imageCycleViewListener, int stype) {
        // Stored so that onPageSelected later uses the same drawable family.
        this.stype = stype;

        // 清除所有子视图
        mGroup.removeAllViews();
        // 图片广告数量
        final int imageCount = urlList.size();
        // One indicator per URL. onPageSelected takes the array length as the number of list
        // entries, so the array is rebuilt together with the adapter below.
        mImageViews = new ImageView[imageCount];
        for (int i = 0; i < imageCount; i++) {

            mImageView = new ImageView(mContext);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Spacing of 30 pixels to the left of each indicator.
            params.leftMargin = 30;
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mImageView.setLayoutParams(params);

            mImageViews[i] = mImageView;
            // Only the first indicator starts highlighted, matching the first page of the new
            // adapter.
            if (i == 0) {
                if (this.stype == INDICATOR_BAR)
                    mImageViews[i].setBackgroundResource(R.drawable.banner_focus);
                else
                    mImageViews[i].setBackgroundResource(R.drawable.white_dot);
            } else {
                if (this.stype == INDICATOR_BAR)
                    mImageViews[i].setBackgroundResource(R.drawable.banner_blur);
                else
                    mImageViews[i].setBackgroundResource(R.drawable.dark_dot);
            }

            mGroup.addView(mImageViews[i]);

        }

        adViewAdapter = new AdViewAdapter(mContext, urlList, imageCycleViewListener);
        // The new adapter replaces any earlier list and its pages.
        mAdvPager.setAdapter(adViewAdapter);
    }

    /**
     * 开始轮播(手动控制自动轮播与否，便于资源控制)
     */
    public void startImageCycle() {
        startImageTimerTask();
    }

    /**
     * 暂停轮播(手动控制自动轮播与否，便于资源控制)
     */
    public void pushImageCycle() {
        stopImageTimerTask();
    }

    /**
     * 开始图片滚动任务
     */
    public void startImageTimerTask() {
        // Cancelling first keeps at most one task queued on mHandler. Repeated calls, on every
        // touch-up and every idle scroll state, restart the 3000 ms wait instead of stacking
        // posts.
        stopImageTimerTask();
        isStop = false;
        // 图片每3秒滚动一次
        if(isAutoCycle)
            mHandler.postDelayed(mImageTimerTask, 3000);
    }

    /**
     * 停止图片滚动任务
     */
    public void stopImageTimerTask() {
        // 取消图片
        isStop = true;
        // Drops the pending post; isStop also keeps a task that is already running from posting
        // again.
        mHandler.removeCallbacks(mImageTimerTask);
    }

    /**
     * 图片自动轮播Task
     */
    private Runnable mImageTimerTask = new Runnable() {

        @Override
        public void run() {

            // Nothing advances before setImageResources has built the indicators and the adapter.
            // The modulo wraps only at Integer.MAX_VALUE, the adapter's count, so from position 5
            // the pager moves to 6.
            if (mImageViews != null) {
                // 切换到下一页
                mAdvPager.setCurrentItem((mAdvPager.getCurrentItem() + 1)
                        % mAdvPager.getAdapter().getCount());
                // When the scroll settles, onPageScrollStateChanged also restarts the timer, which
                // replaces this post with a fresh 3000 ms wait.
                if (!isStop&&isAutoCycle) {
                    mHandler.postDelayed(mImageTimerTask, 3000);
                }
            }
        }
    };

    /**
     * @name 切换图片点击事件监听
     */
    public interface AdViewListener {
        public void onImageClick(int position, View imageView);
    }

    /**
     * @name 滚动图片视图适配器
     */
    private class AdViewAdapter extends PagerAdapter {
        /**
         * 图片地址列表
         */
        private List<String> mAdList = new ArrayList<String>();
        private Context mContext;
        /**
         * 图片点击监听
         */
        private AdView.AdViewListener mImageCycleViewListener;
        /**
         * Keeps the caller's list reference, so instantiateItem reads that same list.
         */
        public AdViewAdapter(Context mContext, List<String> adUrlList, AdView.AdViewListener imageCycleViewListener) {
            this.mContext = mContext;
            this.mAdList = adUrlList;
            this.mImageCycleViewListener = imageCycleViewListener;

        }

        /**
         * A count this large lets the user keep swiping forward; instantiateItem maps each
         * position back onto the list.
         */
        @Override
        public int getCount() {
            // Integer.MAX.value实现无限循环
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Maps the pager position onto the list: with 3 URLs, position 7 gives 7 % 3 = 1, the
            // second URL.
            final int index = position % mAdList.size();
            String imageUrl = mAdList.get(index);

            //初始化相关变量
            ImageLoader loader = new ImageLoader(AppContext.getInstance().getRequestQueue(), ImageCacheUtil.getInstance());

            NetworkImageView networkImageView = new NetworkImageView(mContext);
            // Shown while the image loads.
            networkImageView.setDefaultImageResId(R.drawable.no_pic);
            networkImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            networkImageView.setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            networkImageView.setImageUrl(imageUrl, loader);
            networkImageView.setTag(imageUrl);
            networkImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the list index, not the pager position; with no listener a tap does nothing.
                    if (mImageCycleViewListener != null) mImageCycleViewListener.onImageClick(index, v);
                }
            });

            // The same view is added to the container and returned as the page key, which
            // isViewFromObject compares by identity.
            container.addView(networkImageView);
            return networkImageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Receives the view that instantiateItem returned once the pager drops that position.
            NetworkImageView v = (NetworkImageView) object;
            mAdvPager.removeView(v);
        }

    }

    /**
     * 轮播控件的监听事件(新增指示器)
     */
    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Fires after swipes and after automatic changes alike, so each settled page restarts the
         * 3000 ms countdown.
         */
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE){
                startImageTimerTask();
            }


        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int index) {

            // Converts the pager position into an indicator slot: with 3 indicators, page 4 lights
            // slot 1 and the loop dims the other two.
            int newIndex = index % mImageViews.length;
            if (stype == INDICATOR_BAR)
                mImageViews[newIndex].setBackgroundResource(R.drawable.banner_focus);
            else
                mImageViews[newIndex].setBackgroundResource(R.drawable.white_dot);
            //将其他的background设为非选中状态
            for (int i = 0; i < mImageViews.length; i++) {
                if (newIndex != i) {
                    if (stype == INDICATOR_BAR)
                        mImageViews[i].setBackgroundResource(R.drawable.banner_blur);
                    else
                        mImageViews[i].setBackgroundResource(R.drawable.dark_dot);
                }
            }

        }
    }

    /**
     * 实现滑动过渡的效果
     *
     */
    private class ImageScroller extends Scroller {
        /**
         * Used by both startScroll overloads in place of the duration ViewPager asks for;
         * setViewPagerScroller sets it to 1000 ms.
         */
        private int mDuration = 1000;

        public ImageScroller(Context context) {
            super(context);
        }

        public ImageScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        /**
         * ViewPager passes its own computed duration, which is ignored here so that every page
         * transition takes mDuration.
         */
        @Override
        public void startScroll(int startX, int startY, int dx, int dy,
                                int duration) {
            // 改变滑动的速度为1s
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // 改变滑动的速度为1s
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        public void setmDuration(int time) {
            mDuration = time;
        }
    }
}
