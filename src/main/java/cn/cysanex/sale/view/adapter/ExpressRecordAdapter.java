/*
 * Lists tracking messages for a shipment in express_record_item rows, showing text and date, with
 * the first entry drawn green and checked to set it apart from the rest.
 */
package cn.cysanex.sale.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.cysanex.sale.model.entity.ExpressMsg;
import cn.cysanex.sale.util.ViewHolder;
import cn.weldarix.sale.R;

import java.util.Arrays;
import java.util.List;

public class ExpressRecordAdapter extends BaseAdapter {
	private Context appContext;
	private List<ExpressMsg> listMsg;
	private LayoutInflater inflater;

	public ExpressRecordAdapter(Context appContext, ExpressMsg[] listMsg) {
		this.appContext = appContext;
		// Arrays.asList wraps the array rather than copying it, and the list cannot grow or
		// shrink; a null array throws here.
		this.listMsg = Arrays.asList(listMsg);
		
		this.inflater = LayoutInflater.from(appContext);
	}

	/**
	 * 返回显示多少项
	 */
	@Override
	public int getCount() {
		return listMsg.size();
	}

	/**
	 * 获取某一个位置的适配数据
	 */
	@Override
	public Object getItem(int position) {
		return listMsg.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 先获取设值控件
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.express_record_item, null);
		}
		CheckBox record_img = ViewHolder.get(convertView, R.id.record_img);
		TextView record_track = ViewHolder.get(convertView, R.id.record_track);
		TextView record_time = ViewHolder.get(convertView, R.id.record_time);
		ExpressMsg ex = listMsg.get(position);
		//第一条数据设置为绿色并选中，其余使用普通颜色且不选中。
		if (position == 0) {
			record_track.setTextColor(appContext.getResources().getColor(R.color.green));
			record_img.setChecked(true);
		} else {
			// Both branches set colour and check state, so a recycled view that once showed row 0
			// loses its highlight.
			record_track.setTextColor(appContext.getResources().getColor(R.color.store_share));
			record_img.setChecked(false);
		}
		// Message and Date are shown as given, with no formatting.
		record_track.setText(ex.Message);
		record_time.setText(ex.Date);
		return convertView;
	}
	
}
