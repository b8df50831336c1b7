/*
 * Shows the shopping tab's four translucent tiles, each of which opens the mobile, parts, service
 * or easy-pay screen through BaseActivity. All tiles share one listener factory keyed by the
 * SHOPPING_ constants. A banner click listener reads adItems, a list that begins empty and is
 * filled by nothing shown here.
 */
package cn.cysanex.sale.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.cysanex.sale.model.entity.AdInfo;
import cn.cysanex.sale.view.activity.BaseActivity;
import cn.cysanex.sale.view.activity.MainEasyPayActivity;
import cn.cysanex.sale.view.activity.MainMobileActivity;
import cn.cysanex.sale.view.activity.MainPartsActivity;
import cn.cysanex.sale.view.activity.MainServiceActivity;
import cn.cysanex.sale.view.widget.AdView;
import cn.cysanex.sale.view.widget.HeaderBar;
import cn.weldarix.sale.R;

import java.util.ArrayList;
import java.util.List;

public class Tab_Shopping extends Fragment {
	private View rootView;
	private HeaderBar headerbar;
	private RelativeLayout shopping_mobile, shopping_parts, shopping_service,
			shopping_epay;
	private List<AdInfo> adItems = new ArrayList<AdInfo>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated against the container without attaching it, so the root's layout params apply
		// and the fragment manager adds the view itself.
		rootView = inflater.inflate(R.layout.tab_shopping, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findViewById();
		setLintener();
	}

	private void findViewById() {
		headerbar = (HeaderBar) rootView.findViewById(R.id.header);
		shopping_mobile = (RelativeLayout) rootView
				.findViewById(R.id.shopping_mobile);
		shopping_parts = (RelativeLayout) rootView
				.findViewById(R.id.shopping_parts);
		shopping_service = (RelativeLayout) rootView
				.findViewById(R.id.shopping_service);
		shopping_epay = (RelativeLayout) rootView
				.findViewById(R.id.shopping_epay);
		// Alpha runs from 0 to 255, so 150 leaves each tile background about 59% opaque.
		shopping_mobile.getBackground().setAlpha(150);
		shopping_parts.getBackground().setAlpha(150);
		shopping_service.getBackground().setAlpha(150);
		shopping_epay.getBackground().setAlpha(150);
	}

	/**
	 * Codes handed to setRelativeBtn; each tile maps to one code.
	 */
	private static final int SHOPPING_MOBILE = 1;
	private static final int SHOPPING_PARTS = 2;
	private static final int SHOPPING_SERVICE = 3;
	private static final int SHOPPING_EPAY = 4;

	private void setLintener() {
		shopping_mobile.setOnClickListener(setRelativeBtn(SHOPPING_MOBILE));
		shopping_parts.setOnClickListener(setRelativeBtn(SHOPPING_PARTS));
		shopping_service.setOnClickListener(setRelativeBtn(SHOPPING_SERVICE));
		shopping_epay.setOnClickListener(setRelativeBtn(SHOPPING_EPAY));
	}

	/**
	 * Each call captures its code in a new listener, and the switch picks the activity to open
	 * when the tile is clicked.
	 */
	private View.OnClickListener setRelativeBtn(final int btn) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (btn) {
				case SHOPPING_MOBILE:
					((BaseActivity) getActivity())
							.startNewActivity(MainMobileActivity.class);
					break;
				case SHOPPING_PARTS:
					((BaseActivity) getActivity())
							.startNewActivity(MainPartsActivity.class);
					break;
				case SHOPPING_SERVICE:
					((BaseActivity) getActivity())
							.startNewActivity(MainServiceActivity.class);
					break;
				case SHOPPING_EPAY:
					((BaseActivity) getActivity())
							.startNewActivity(MainEasyPayActivity.class);
					break;
				}
			}
		};
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * position indexes adItems. ActType 1 and 2 each show a message with the type, and any other
	 * value does nothing.
	 */
	private AdView.AdViewListener mAdCycleViewListener = new AdView.AdViewListener() {
		@Override
		public void onImageClick(int position, View imageView) {
			AdInfo banner = adItems.get(position);
			switch (banner.ActType)
			{
			case 1:
				((BaseActivity) getActivity()).showMessage("click="
						+ banner.ActType, 1000);
				break;
			case 2:
				((BaseActivity) getActivity()).showMessage("click="
						+ banner.ActType, 1000);
				break;
			}
		}
	};

}
