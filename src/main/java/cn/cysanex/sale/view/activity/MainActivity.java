/*
 * Hosts the four bottom tabs. initView sets the tab icons and gives each FrameLayout child of the
 * container a click listener. initTab creates the four fragments and adds only the first. A tap on
 * another tab hides the current fragment, adds the target on first use, shows it, and swaps icons
 * and text colour, so currentTabIndex always marks the shown tab. Back needs two presses within
 * two seconds to exit, with mHandler clearing the pending-exit flag.
 */
package cn.cysanex.sale.view.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cysanex.sale.view.fragment.Tab_AfterSale;
import cn.cysanex.sale.view.fragment.Tab_Person;
import cn.cysanex.sale.view.fragment.Tab_ShopCart;
import cn.cysanex.sale.view.fragment.Tab_Shopping;
import cn.weldarix.sale.R;

public class MainActivity extends BaseActivity {

	/**
	 * True between a first back press and mHandler's delayed reset.
	 */
	private boolean isExit = false;
	/**
	 * Index into fragments, tv_msg_tip and both drawable arrays. It starts at 0, the tab initTab
	 * shows and initView highlights.
	 */
	private int currentTabIndex = 0;
	private Tab_Shopping shopingFragment;
	private Tab_AfterSale afterSaleFragment;
	private Tab_ShopCart shopCartFragment;
	private Tab_Person personFragment;
	private Fragment[] fragments;
	private TextView[] tv_msg_tip;
	/**
	 * 四个按钮的布局容器
	 */
	private LinearLayout maincontainer;
	// 两次返回退出的时间窗口结束后重置标记
	Handler mHandler = new Handler() {
		// Runs 2000 ms after a first back press and clears isExit, so a later press starts the
		// two-press cycle again.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		};
	};
	/**
	 * 正常情况下按钮的图标
	 */
	private Drawable[] drawable_normal;
	/**
	 * 按压情况下按钮的图标
	 */
	private Drawable[] drawable_pressed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainactivity);
		initView();
		initTab();
	}

	private void initView() {
		maincontainer = (LinearLayout) findViewById(R.id.linContainer);
		// The loop below indexes the four-element arrays up to this count, so the container must
		// have at most four children.
		int count = maincontainer.getChildCount();

		tv_msg_tip = new TextView[] {
				(TextView) findViewById(R.id.menu_item_txt1),
				(TextView) findViewById(R.id.menu_item_txt2),
				(TextView) findViewById(R.id.menu_item_txt3),
				(TextView) findViewById(R.id.menu_item_txt4) };

		// Order is home, cart, after-sale, person, matching the fragments array in initTab, so
		// index i means the same tab in every array.
		drawable_normal = new Drawable[] {
				getResources().getDrawable(R.drawable.main_shopping_home),
				getResources().getDrawable(R.drawable.main_shopping_shopcart),
				getResources().getDrawable(R.drawable.main_shopping_aftersale),
				getResources().getDrawable(R.drawable.main_shopping_person)

		};
		drawable_pressed = new Drawable[] {
				getResources().getDrawable(R.drawable.main_shopping_home_sel),
				getResources().getDrawable(
						R.drawable.main_shopping_shopcart_sel),
				getResources().getDrawable(
						R.drawable.main_shopping_aftersale_sel),
				getResources()
						.getDrawable(R.drawable.main_shopping_person_sel)
		};
		for (int i = 0; i < count; i++) {
			tv_msg_tip[i].setCompoundDrawablesWithIntrinsicBounds(null,
					drawable_normal[i], null, null);
			final View view = maincontainer.getChildAt(i);
			// Only FrameLayout children get a listener. The index is copied into a final local so
			// each listener keeps its own value.
			if (view instanceof FrameLayout) {
				final int index = i;
				view.setOnClickListener(setFrameLayotClick(index));
			}
		}
		tv_msg_tip[0].setCompoundDrawablesWithIntrinsicBounds(null,
				drawable_pressed[0], null, null);
		tv_msg_tip[0].setTextColor(getResources().getColor(R.color.k_main_color));// 默认选中第一个
	}

	private View.OnClickListener setFrameLayotClick(final int index) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the tab already shown does nothing.
				if (index != currentTabIndex) {
					FragmentTransaction trx = getSupportFragmentManager()
							.beginTransaction();

					trx.hide(fragments[currentTabIndex]);
					tv_msg_tip[currentTabIndex]
							.setCompoundDrawablesWithIntrinsicBounds(null,
									drawable_normal[currentTabIndex], null, null);
					tv_msg_tip[currentTabIndex].setTextColor(getResources()
							.getColor(R.color.store_share));
					// Tabs other than the first are added on first selection. Later selections
					// only show them, so their fragment instances are reused.
					if (!fragments[index].isAdded()) {
						trx.add(R.id.content, fragments[index]);
					}

					// Hiding the old tab and showing the new one are committed in one transaction.
					trx.show(fragments[index]).commit();
					tv_msg_tip[index]
							.setCompoundDrawablesWithIntrinsicBounds(null,
									drawable_pressed[index], null, null);
					tv_msg_tip[index].setTextColor(getResources().getColor(
							R.color.k_main_color));
					// Updated last, so the next tap hides the fragment just shown.
					currentTabIndex = index;
				}
			}

		};
	}

	/** 初始化底部四个Tab **/
	private void initTab() {
		shopingFragment = new Tab_Shopping();
		afterSaleFragment = new Tab_AfterSale();
		shopCartFragment = new Tab_ShopCart();
		personFragment = new Tab_Person();
		// This order sets the tab indexes: cart is 1 and after-sale is 2, matching the drawable
		// arrays and the layout's label order.
		fragments = new Fragment[] { shopingFragment, shopCartFragment,
				afterSaleFragment, personFragment };
		// 添加显示第一个fragment
		getSupportFragmentManager().beginTransaction()
				.add(R.id.content, shopingFragment).commit();
	}

	@Override
	public void onBackPressed() {
		if (!isExit) {
			isExit = true;
			mHandler.sendEmptyMessageDelayed(0, 2000);
			Toast.makeText(MainActivity.this,
					R.string.msg_tip_exit,
					Toast.LENGTH_SHORT).show();
		} else {
			finish();
			// After finish, System.exit(0) ends the whole process.
			System.exit(0);
		}
	}

}
