/*
 * Shows an alternate personal-center tab with a user-info row, an orders row and a wallet row,
 * plus an order-category container and a wallet-category container. After findViewById looks up
 * the views, setListener attaches listeners keyed by a code. The three fixed rows use the codes
 * 0–2. Category children use their own child index, with only RelativeLayout children of
 * order_classify and LinearLayout children of wallet_classify taking part. Separately,
 * downLoadImage fetches imagePath through ImageUtil and hands the bitmap to mHandler, which saves
 * it, records the saved path in AppContext and shows a rounded copy in user_img.
 */
package cn.cysanex.sale.view.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cysanex.sale.AppContext;
import cn.cysanex.sale.util.ImageUtil;
import cn.cysanex.sale.util.StringUtils;
import cn.cysanex.sale.util.UIHelper;
import cn.cysanex.sale.view.activity.BaseActivity;
import cn.cysanex.sale.view.activity.UserInfo_Edit;
import cn.cysanex.sale.view.widget.HeaderBar;
import cn.weldarix.sale.R;

import java.util.HashMap;

public class Tab_Person_backup extends Fragment{
	private View rootView;
	private HeaderBar headerbar;
	private RelativeLayout order_details;//订单
	private RelativeLayout wallet_details;//钱包
	private LinearLayout order_classify;//订单分类
	private LinearLayout wallet_classify;//钱包分类
	private RelativeLayout  userinfo_rel;//用户信息
	private TextView user_name;//用户名
	private View record;//订单记录
	

	
	private ImageView user_img;//头像

	private Bitmap mbitmap;
	private String imagePath;
	
	/**
	 * imagePath is read when run executes, so it must be set before the runnable runs. The
	 * downloaded bitmap travels to mHandler in msg.obj.
	 */
	Runnable downLoadImage = new Runnable(){
		@Override
		public void run() {
			Message msg = new Message();
			msg.obj = ImageUtil.downLoadImg(imagePath);
			mHandler.sendMessage(msg);
		}
	};
	
	/**
	 * A Handler built with the no-argument constructor binds to the Looper of the thread that
	 * constructs the fragment, and handleMessage runs on that thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			mbitmap = (Bitmap)msg.obj;
			// The bitmap is saved before rounding, so the stored file and the path kept in
			// AppContext hold the unrounded image.
			String path = ImageUtil.saveImage(mbitmap);
			 AppContext.getInstance().saveImagePath(path);
			Bitmap circlebp = ImageUtil.toRoundBitmap(mbitmap);
			// user_img is only assigned in findViewById, so the message must be handled after
			// onActivityCreated.
			user_img.setImageBitmap(circlebp);
			
			super.handleMessage(msg);
		}
	};
	

	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.tab_person_backup, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findViewById();
		setListener();
	}
	
	private void findViewById(){
		headerbar = (HeaderBar)rootView.findViewById(R.id.header);
		headerbar.txtTitle.setVisibility(View.VISIBLE);
		headerbar.search_goods.setVisibility(View.GONE);
		headerbar.main_shopping_message.setVisibility(View.GONE);
		headerbar.txtBack.setVisibility(View.GONE);
		headerbar.txtTitle.setText("个人中心");
		
		user_img = (ImageView)rootView.findViewById(R.id.user_img);
		userinfo_rel = (RelativeLayout)rootView.findViewById(R.id.userinfo_rel);
		order_details = (RelativeLayout)rootView.findViewById(R.id.order_details);
		wallet_details = (RelativeLayout)rootView.findViewById(R.id.wallet_details);
		user_name = (TextView)rootView.findViewById(R.id.user_name);
		order_classify = (LinearLayout)rootView.findViewById(R.id.order_classify);
		wallet_classify = (LinearLayout)rootView.findViewById(R.id.wallet_classify);
		record = rootView.findViewById(R.id.record);
		// Background alpha runs from 0 to 255, so 100 leaves the record view's background about
		// 39% opaque.
		record.getBackground().setAlpha(100);
	}
	
	private void setListener(){
		// The fixed rows use codes 0–2 of setLinBoxClick.
		userinfo_rel.setOnClickListener(setLinBoxClick(0));
		order_details.setOnClickListener(setLinBoxClick(1));
		wallet_details.setOnClickListener(setLinBoxClick(2));
		// As with wallet_classify below, the index counts every child, including the ones that get
		// no listener.
		for(int i=0;i<order_classify.getChildCount();i++){
			View orderv = order_classify.getChildAt(i);
			if(orderv instanceof RelativeLayout){
				orderv.setOnClickListener(setOrderClassify(i));
			}
		}
		
		for(int i=0;i<wallet_classify.getChildCount();i++){
			View orderv = wallet_classify.getChildAt(i);
			// Only LinearLayout children get a listener. For all four wallet messages to be
			// reachable, the children at indices 0–3 must be LinearLayouts.
			if(orderv instanceof LinearLayout){
				orderv.setOnClickListener(setWalletClassify(i));
			}
		}
	}
	
	private View.OnClickListener setLinBoxClick(final int i){
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (i) {
					case 0:	
						// The edit screen opens only when StringUtils.isEmpty reports loginUid as
						// non-empty; otherwise the tap does nothing.
						if(!StringUtils.isEmpty(AppContext.getInstance().loginUid)){
							((BaseActivity)getActivity()).startNewActivity(UserInfo_Edit.class);
						}
						break;
					case 1:		
						
						break;
					case 2:				
						// The tapped view's context is passed to UIHelper, so no BaseActivity cast
						// is needed here.
						UIHelper.showMyIncome(v.getContext());
						break;
					case 3:				
						UIHelper.showMyStore(v.getContext());
						break;
					default:
						break;
				}
				
			}
		};
	}
	
	private View.OnClickListener setOrderClassify(final int i){
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HashMap<String,Object> params=new HashMap<String,Object>();
				switch (i) {
					
				default:
					break;
				}
			}
			
		};
	}
	
	
	private View.OnClickListener setWalletClassify(final int i){
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (i) {
				// Example: a LinearLayout at child index 2 of wallet_classify shows the third
				// message, with duration argument 1000. An index above 3 shows nothing.
				case 0:
					((BaseActivity)getActivity()).showMessage("账户余额", 1000);
					break;
				case 1:
					((BaseActivity)getActivity()).showMessage("金豆", 1000);
					break;
				case 2:
					((BaseActivity)getActivity()).showMessage("银豆", 1000);
					break;
				case 3:
					((BaseActivity)getActivity()).showMessage("优惠券", 1000);
					break;
				default:
					break;
				}
			}
		};
	}
	
	@Override
	public void onResume() {
		super.onResume();

		
	}
}
