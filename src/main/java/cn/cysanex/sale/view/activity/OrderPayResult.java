/*
 * Shows the outcome of a payment from three intent extras: the pay channel, a result code and a
 * preformatted amount message. onCreate looks up views, attaches one shared listener to both the
 * result button and the header back action, then fills the views. The listener reads mPayRst only
 * when clicked, so it sees the value initData stored.
 */
package cn.cysanex.sale.view.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.cysanex.sale.util.UIHelper;
import cn.cysanex.sale.view.widget.HeaderBar;
import cn.weldarix.sale.R;

/**
 * 支付结果提示页
 * 
 * 
 */
public class OrderPayResult extends BaseActivity {

	private HeaderBar headerbar = null;

	private TextView mRstTip = null;
	private TextView mPayType = null;
	private TextView mPayAmount = null;
	private TextView mBtnResult = null;
	/**
	 * Result code from the "payrst" extra; initData overwrites this start value, using 1 when the
	 * extra is missing.
	 */
	private int mPayRst = Integer.MAX_VALUE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.orderpay_result);
		findViewById();
		setListener();
		initData();
	}

	/**
	 * Takes no arguments, so it overloads rather than overrides findViewById(int); the calls with
	 * ids inside resolve to the framework method.
	 */
	private void findViewById() {
		headerbar = (HeaderBar) findViewById(R.id.header);
		headerbar.txtTitle.setVisibility(View.VISIBLE);
		headerbar.search_goods.setVisibility(View.GONE);
		headerbar.main_shopping_message.setVisibility(View.GONE);
		headerbar.txtTitle.setText(R.string.pay_cashier);

		mRstTip = (TextView) findViewById(R.id.order_rsttip);
		mPayType = (TextView) findViewById(R.id.order_paytype);
		mPayAmount = (TextView) findViewById(R.id.order_payamount);
		mBtnResult = (TextView) findViewById(R.id.btn_payrst);
	}

	private void initData() {
		// 获取传递的参数
		Intent it = getIntent();

		String paytype = it.getStringExtra("paytype");
		mPayRst = it.getIntExtra("payrst", 1);

		Drawable drawable = null;

		// 支付信息
		if (TextUtils.equals(paytype, UIHelper.PAYTYPE_ALI)) {
			mPayType.setText(R.string.dialog_alipay);
			drawable = getResources().getDrawable(R.drawable.alipay);
		} else if (TextUtils.equals(paytype, UIHelper.PAYTYPE_WX)) {
			mPayType.setText(R.string.dialog_wechat);
			drawable = getResources().getDrawable(R.drawable.wechatpay);
		}
		if (drawable != null) {
			// setCompoundDrawables draws nothing without bounds, so the icon gets its minimum size
			// here.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		}
		mPayType.setCompoundDrawables(drawable, null, null, null);
		mPayType.setCompoundDrawablePadding(8);

		// Any result other than success swaps the top icon for the failure image.
		if (mPayRst != UIHelper.PAY_RESULT_SUCCESS) {
			drawable = getResources().getDrawable(R.drawable.iconfont_fail);
			TextView tvRstIcon = (TextView) findViewById(R.id.order_iconrst);
			tvRstIcon.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
		}

		switch (mPayRst) {
		case UIHelper.PAY_RESULT_SUCCESS:
			mRstTip.setText(R.string.pay_result_success);
			break;
		case UIHelper.PAY_RESULT_FAIL:
			mRstTip.setText(R.string.pay_result_fail);
			break;
		case UIHelper.PAY_RESULT_CANCEL:
			mRstTip.setText(R.string.pay_result_cancel);
			break;
		}

		// 支付金额
		mPayAmount.setText(it.getStringExtra("paymsg"));

	}

	private void setListener() {
		mBtnResult.setOnClickListener(mClickListener);
		headerbar.setBackInfo(mClickListener);
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Cancel and failure close this page, success goes home, and any other code only shows
			// a toast.
			switch (mPayRst) {
			case UIHelper.PAY_RESULT_CANCEL:
			case UIHelper.PAY_RESULT_FAIL:
				finish();
				break;
			case UIHelper.PAY_RESULT_SUCCESS:
				UIHelper.showHome(OrderPayResult.this);
				break;
			default:
				UIHelper.ToastMessage(getApplicationContext(),"where to go");
			}
		}
	};
}
