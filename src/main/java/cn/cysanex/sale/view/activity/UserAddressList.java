/*
 * Shows the logged-in user's shipping addresses fetched from the server and works in two modes,
 * switched by the shared inEditModel flag. In picking mode, tapping a row hands that Address back
 * to the calling screen and closes this one. In edit mode, a tap opens UserAddressConfig for that
 * address, and the button opens it blank for a new one. The click listeners, the back key and the
 * adapter's icon choice all read the flag, so every change to it is followed by
 * notifyDataSetChanged to redraw the rows. Whenever the editor returns result code 1, the list is
 * fetched again.
 */
package cn.cysanex.sale.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cysanex.sale.AppContext;
import cn.cysanex.sale.model.dao.restApi.ApiUrls;
import cn.cysanex.sale.model.dao.restApi.GsonRequest;
import cn.cysanex.sale.model.entity.Address;
import cn.cysanex.sale.util.ViewHolder;
import cn.cysanex.sale.view.widget.HeaderBar;
import cn.weldarix.sale.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserAddressList extends BaseActivity {
    private final static String TAG = UserAddressList.class.getSimpleName() ;

    /**
     * Replaced as a whole on each successful fetch; the adapter is built from this same list, so a
     * clicked row's position indexes straight into it.
     */
    private List<Address> listAddressData = new ArrayList<Address>();
    private AddressAdapter addressAdapter;
    private HeaderBar headerbar;
    private ListView listAddress;
    private Button goConfig;
    private boolean inEditModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_list);
        initWidget();
        getUserAddress();
    }

    /**
     * Only resultCode is checked, not requestCode; both editor launches use request code 1, and
     * any child that returns 1 triggers a reload.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 1) {
            getUserAddress();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In edit mode Back leaves edit mode and restores the button label instead of closing; a
        // repeat count of 0 keeps a held key from being handled more than once.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (inEditModel) {
                goConfig.setText("管理收货地址");
                inEditModel = false;
                if (addressAdapter != null) {
                    addressAdapter.notifyDataSetChanged();
                }
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void initWidget() {
        headerbar = (HeaderBar) findViewById(R.id.header);
        headerbar.txtTitle.setVisibility(TextView.VISIBLE);

        headerbar.search_goods.setVisibility(View.GONE);
        headerbar.main_shopping_message.setVisibility(View.GONE);
        headerbar.setBackInfo();

        listAddress = (ListView) findViewById(R.id.listAddress);
        listAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {

                if (inEditModel) {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("addr", listAddressData.get(position));
                    params.put("type", 1);
                    // The chosen Address goes to the editor under "addr"; when that screen returns
                    // result code 1, onActivityResult reloads the list.
                    startNewActivityForResult(UserAddressConfig.class, 1, params);
                } else {
                    // The extras reach whichever activity started this one for a result; the
                    // caller reads the address under "ad" when the result code is 1.
                    Intent intent = new Intent(UserAddressList.this, ConfirmOrder.class);
                    intent.putExtra("ad", listAddressData.get(position));
                    setResult(1, intent);
                    finish();
                }

            }
        });

        goConfig = (Button) findViewById(R.id.goConfig);
        goConfig.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (inEditModel) {
                    startNewActivityForResult(UserAddressConfig.class, 1, null);
                } else {
                    goConfig.setText("新增收货地址");
                    inEditModel =  inEditModel ? false : true;
                    if (addressAdapter != null) {
                        addressAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * The URL is apiAddressList followed by the user's Id, and the TypeToken lets the response
     * parse as a list; the request runs asynchronously through the shared Volley queue, and Volley
     * calls the listeners on the main thread.
     */
    private void getUserAddress() {
        GsonRequest<List<Address>> gsonRequest = new GsonRequest<List<Address>>(
                ApiUrls.apiAddressList
                        + AppContext.getInstance().getUserInfo().Id, null,
                new TypeToken<List<Address>>() {},
                new Response.Listener<List<Address>>() {
                    @Override
                    public void onResponse(List<Address> addrs) {
                        // A null list opens the editor for a new address; a non-null empty list
                        // instead sets an adapter with no rows and opens nothing.
                        if(addrs!=null){
                            listAddressData = addrs;
                            addressAdapter = new AddressAdapter(UserAddressList.this,
                                    listAddressData);
                            listAddress.setAdapter(addressAdapter);
                        }else{
                            //进入收货地址新增界面
                            startNewActivityForResult(UserAddressConfig.class, 1, null);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError err) {
                        //进入收货地址新增界面
                        startNewActivityForResult(UserAddressConfig.class, 1, null);
                    }
                });
        AppContext.getInstance().getRequestQueue().add(gsonRequest);
    }

    private final class AddressAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<Address> mAddressData;
        /**
         * Index 0 is the arrow drawn on every row in edit mode; index 1 marks the default address
         * in picking mode.
         */
        private int[] icons = new int[] {
            R.drawable.arrow_right_grey,
            R.drawable.iconfont_xuanzhong_ed,
        };

        public AddressAdapter(Context context, List<Address> addressData) {
            mAddressData = addressData;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mAddressData.size();
        }

        @Override
        public Object getItem(int position) {
            return mAddressData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the row position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.address_list_item, parent, false);
            }
            TextView textName = ViewHolder.get(convertView, R.id.textName);
            TextView textPhone = ViewHolder.get(convertView, R.id.textPhone);
            TextView textAddress = ViewHolder.get(convertView, R.id.textAddress);
            ImageView iconEnd = ViewHolder.get(convertView, R.id.iconEnd);

            textName.setText(mAddressData.get(position).LinkMan);
            textPhone.setText(mAddressData.get(position).LinkPhone);
            textAddress.setText(mAddressData.get(position).toString());

            if (inEditModel) {
                iconEnd.setImageResource(icons[0]);
            } else {
                if (mAddressData.get(position).IsDefault) {
                    iconEnd.setImageResource(icons[1]);
                } else {
                    // Resource 0 clears the icon, so a recycled view does not keep the mark from
                    // the row it showed before.
                    iconEnd.setImageResource(0);
                }
            }
            return convertView;
        }
    }
}
