/*
 * Shows the personal-center tab. The layout is inflated, the shared header is set to title-only,
 * and each RelativeLayout child of the person_btn container gets a click listener chosen by its
 * child index. setLinBoxClick maps those indices to actions: opening a screen, showing a short
 * message through the host BaseActivity, or exiting the app. The handled indices are sparse (1, 3,
 * 5, 8, 10, 12, 14, 17), so the mapping only holds while the child order in tab_person stays as it
 * is.
 */
package cn.cysanex.sale.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.cysanex.sale.AppContext;
import cn.cysanex.sale.view.activity.BaseActivity;
import cn.cysanex.sale.view.activity.MyOrder;
import cn.cysanex.sale.view.activity.UserAddressList;
import cn.cysanex.sale.view.activity.UserInfo_Edit;
import cn.cysanex.sale.view.widget.HeaderBar;
import cn.weldarix.sale.R;

import java.util.HashMap;

public class Tab_Person extends Fragment{
	private View rootView;
	private HeaderBar headerbar;
	private LinearLayout person_btn;//用户设置
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated against container with attachToRoot false, so the container's
		// layout params apply while the fragment manager does the attaching.
		rootView = inflater.inflate(R.layout.tab_person, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// setListener walks person_btn, which findViewById must assign first.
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
		person_btn = (LinearLayout)rootView.findViewById(R.id.person_btn);
	}
	
	private void setListener(){
		// i is the raw child index and counts children of any type, including those that get no
		// listener. Adding, removing or reordering any child in the layout therefore shifts which
		// action each row triggers.
		for(int i=0;i<person_btn.getChildCount();i++){
			View view = person_btn.getChildAt(i);
			if(view instanceof RelativeLayout){
				// Each row gets its own listener instance, which captures the row's index.
				view.setOnClickListener(setLinBoxClick(i));
			}
		}
	}
	
	// i is the child index of the row inside person_btn
	private View.OnClickListener setLinBoxClick(final int i){
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Indices with no case, such as 0, 2 or anything above 17, reach default and do
				// nothing. For example, a RelativeLayout at index 5 opens UserAddressList, while
				// one at index 6 is silent.
				switch (i) {
					case 1:	
						((BaseActivity)getActivity()).startNewActivity(UserInfo_Edit.class);
						break;
					case 3:	
						((BaseActivity)getActivity()).showMessage("我的联系方式", 1000);
						break;
					case 5:				
						((BaseActivity)getActivity()).startNewActivityForResult(UserAddressList.class,1,null);
						break;
					case 8:
						HashMap<String,Object> params=new HashMap<String,Object>();
						// MyOrder receives "action" = GOTO_ALL_ORDER through the params map.
						params.put("action", MyOrder.GOTO_ALL_ORDER);
						((BaseActivity)getActivity()).startNewActivity(MyOrder.class,params);
						break;
					case 10:
						((BaseActivity)getActivity()).showMessage("账号安全", 1000);
						break;
					case 12:
						((BaseActivity)getActivity()).showMessage("联系我们", 1000);
						break;
					case 14:
						((BaseActivity)getActivity()).showMessage("版本信息", 1000);
						break;
					case 17:
						// The host activity is handed to AppContext.ExitApp to leave the app.
						AppContext.ExitApp(getActivity());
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
}
