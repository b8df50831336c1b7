/*
 * Drills through bundled region data in one list. A click on a province replaces the rows with its
 * cities, then a city click shows that city's districts, and a district click returns the joined
 * path with result code 1 under "proname". The province and city fields hold the choices made so
 * far and decide which level a click belongs to. The data is read once in onCreate and keeps the
 * file's order.
 */
package cn.cysanex.sale.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.cysanex.sale.view.widget.HeaderBar;
import cn.weldarix.sale.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 省市区选择：依次选择省、市、区，返回 "省/市/区"
 */
public class Sel_Province extends BaseActivity {

	private ListView listview_area;
	/**
	 * Province name to city name to district list, laid out as in the JSON file.
	 */
	private LinkedHashMap<String, LinkedHashMap<String, List<String>>> areas;
	private String province;
	private String city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sel_province);
		HeaderBar headerbar = (HeaderBar) findViewById(R.id.header);
		// The header shows only the title and the back button.
		headerbar.txtTitle.setVisibility(View.VISIBLE);
		headerbar.search_goods.setVisibility(View.GONE);
		headerbar.main_shopping_message.setVisibility(View.GONE);
		headerbar.txtTitle.setText(R.string.province_city);
		headerbar.setBackInfo();
		listview_area = (ListView) findViewById(R.id.listview_area);
		areas = loadAreas();
		showNames(areas.keySet());
		listview_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter holds only the names of the current level, so the name belongs to
				// the level chosen below.
				String name = (String) parent.getItemAtPosition(position);
				if (province == null) {
					province = name;
					showNames(areas.get(province).keySet());
				} else if (city == null) {
					city = name;
					showNames(areas.get(province).get(city));
				} else {
					Intent data = new Intent();
					// Example: picking "广东省", "深圳市" and "南山区" returns "广东省/深圳市/南山区".
					data.putExtra("proname", province + "/" + city + "/" + name);
					setResult(1, data);
					finish();
				}
			}
		});
	}

	private void showNames(Collection<String> names) {
		// The keys or the list are copied into a new ArrayList because ArrayAdapter needs a List,
		// and a keySet is not one.
		listview_area.setAdapter(new ArrayAdapter<String>(this, R.layout.area_list_item,
				new ArrayList<String>(names)));
	}

	/**
	 * 读取随应用发布的地区数据 assets/area.json
	 */
	private LinkedHashMap<String, LinkedHashMap<String, List<String>>> loadAreas() {
		try {
			// A missing or unreadable file ends in IllegalStateException, which stops the screen
			// in onCreate.
			InputStreamReader reader = new InputStreamReader(getAssets().open("area.json"), "UTF-8");
			try {
				// The TypeToken subclass keeps the nested generic type, so Gson builds
				// LinkedHashMaps and the row order matches the file.
				return new Gson().fromJson(reader,
						new TypeToken<LinkedHashMap<String, LinkedHashMap<String, List<String>>>>() {
						}.getType());
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
