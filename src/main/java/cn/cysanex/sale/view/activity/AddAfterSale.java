/*
 * Sets up the screen for submitting a new after-sale request. It configures the header bar and
 * fills two spinners from string-array resources. onCreate must call setContentView before the
 * private findViewById(), and that before initData(), because initData uses the spinner fields
 * that findViewById() assigns.
 */
package cn.cysanex.sale.view.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import cn.cysanex.sale.view.widget.HeaderBar;
import cn.weldarix.sale.R;

public class AddAfterSale extends BaseActivity{
	
	private HeaderBar headerbar;
	private Spinner after_sale_case_1,after_sale_case_2;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_aftersale);
		findViewById();
		initData();
	}

	/**
	 * This no-argument method overloads Activity.findViewById(int). The calls inside it pass an
	 * id, so they go to the framework lookup and not back into this method.
	 */
	private void findViewById(){
		headerbar = (HeaderBar) findViewById(R.id.header);
		headerbar.txtTitle.setVisibility(View.VISIBLE);
		headerbar.search_goods.setVisibility(View.GONE);
		headerbar.main_shopping_message.setVisibility(View.GONE);
		headerbar.txtTitle.setText("提交新售后");
		headerbar.setBackInfo();
		
		after_sale_case_1 = (Spinner) findViewById(R.id.after_sale_case_1);
		after_sale_case_2 = (Spinner) findViewById(R.id.after_sale_case_2);
		
	}

	private void initData(){
		// The inflater is final so the anonymous adapters below can capture it.
		final LayoutInflater inflater=LayoutInflater.from(this);  
		
		final String[] case_1 = getResources().getStringArray(R.array.after_sale_case_1); 
		
		// The closed spinner shows spinner_item_check. Each dropdown row is inflated fresh from
		// spinner_item and convertView is never reused. The row's label is set from case_1 by
		// position, so position 0 shows the array's first entry.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item_check, case_1){  
	           @Override  
	           public View getDropDownView(int position, View convertView, ViewGroup parent) {  
	               View view=inflater.inflate(R.layout.spinner_item, null);  
	      
	               TextView spinner_label=(TextView) view.findViewById(R.id.spinner_label);
	               spinner_label.setText(case_1[position]);  
	      
	               return view;  
	           }  
	       };  
		// getDropDownView above is overridden and does not call super, so this adapter's dropdown
		// rows come from that override.
		adapter.setDropDownViewResource(R.layout.spinner_item);
		after_sale_case_1.setAdapter(adapter);
	      
	      
	      
		final String[] case_2 = getResources().getStringArray(R.array.after_sale_case_2); 
	      
	      
	    ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, R.layout.spinner_item_check, case_2){  
	           @Override  
	           public View getDropDownView(int position, View convertView, ViewGroup parent) {  
	               View view=inflater.inflate(R.layout.spinner_item, null);  
	      
	               TextView spinner_label=(TextView) view.findViewById(R.id.spinner_label);
	               spinner_label.setText(case_2[position]);  
	      
	               return view;  
	           }  
	       };  
	       
	    // This resource differs from the first spinner's, but the overridden getDropDownView still
	    // builds every row from spinner_item.
	    adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    after_sale_case_2.setAdapter(adapter2);
	}
	
}
