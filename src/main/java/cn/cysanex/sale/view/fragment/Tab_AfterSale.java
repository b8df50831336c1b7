/*
 * Shows the after-sale service tab. The layout is inflated in onCreateView, and once the host
 * activity exists, onActivityCreated sets the shared header bar to show only a title and wires the
 * submit button. Tapping it opens AddAfterSale through the host activity. findViewById reads
 * rootView, so it only works after onCreateView has run.
 */
package cn.cysanex.sale.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cysanex.sale.view.activity.AddAfterSale;
import cn.cysanex.sale.view.activity.BaseActivity;
import cn.cysanex.sale.view.widget.HeaderBar;
import cn.weldarix.sale.R;

public class Tab_AfterSale extends Fragment {
	private View rootView;
	private HeaderBar headerbar;
	private TextView shopping_service_sumbit;//提交售后服务

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with a null parent, so the layout_ attributes on its root element
		// are not resolved against container. The fragment manager attaches the returned view
		// itself.
		rootView = inflater.inflate(R.layout.tab_aftersale, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The order matters: setOnClicklistener uses shopping_service_sumbit, which stays null
		// until findViewById has assigned it.
		findViewById();
		setOnClicklistener();
	}
	
	private void findViewById(){
		headerbar = (HeaderBar)rootView.findViewById(R.id.header);
		// Only the title stays visible in the shared header; the search, back and message items
		// are hidden.
		headerbar.txtTitle.setVisibility(View.VISIBLE);
		headerbar.search_goods.setVisibility(View.GONE);
		headerbar.txtBack.setVisibility(View.GONE);
		headerbar.main_shopping_message.setVisibility(View.GONE);
		headerbar.txtTitle.setText("售后服务");
		
		shopping_service_sumbit = (TextView)rootView.findViewById(R.id.shopping_service_sumbit);
	}
	
	private void setOnClicklistener(){
		shopping_service_sumbit.setOnClickListener(setOnclick(0));
	}
	
	/**
	 * The listener is keyed by btn. Only 0 is handled, and any other value falls to default and
	 * does nothing. The cast requires the host activity to be a BaseActivity, otherwise the tap
	 * throws ClassCastException.
	 */
	private View.OnClickListener setOnclick(final int btn){
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (btn) {
				case 0:
					((BaseActivity)getActivity()).startNewActivity(AddAfterSale.class);
					break;
				default:
					break;
				}
			}
		};
	}
	

	

}
