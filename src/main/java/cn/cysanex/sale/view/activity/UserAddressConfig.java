/*
 * Edits one shipping address, either a new one or one passed in the "addr" extra. onCreate looks
 * up views, fills the form from that address, then wires listeners; the header's save action runs
 * saveAddress, which validates the form and posts it, and the delete button posts a deletion.
 * Choosing the region opens Sel_Province for a result whose "proname" text fills the region field
 * in the same slash-separated form bindAddressInfo writes. Every successful server call sets
 * result code 1 and finishes, so the launching page receives that code.
 */
package cn.cysanex.sale.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cysanex.sale.AppContext;
import cn.cysanex.sale.model.dao.restApi.GsonRequest;
import cn.cysanex.sale.model.entity.Address;
import cn.cysanex.sale.model.entity.BaseEntity;
import cn.cysanex.sale.util.PhoneNumberTextWatcher;
import cn.cysanex.sale.util.StringUtils;
import cn.cysanex.sale.view.widget.CustomProgress;
import cn.cysanex.sale.view.widget.HeaderBar;
import cn.weldarix.sale.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 用户的地址管理，包括新增，编辑和删除三个功能
 *
 */
public class UserAddressConfig extends BaseActivity {

    private EditText username, usermobile,
            address, postcode;
    /**
     * Address being edited, or null when adding; its presence, not type, picks the update endpoint
     * and the success message in saveAddress, and the delete request reads every field from it.
     */
    private Address fromParentAddr;
    private CheckBox isDefaultAddress;
    private TextView provinceInfo;
    private FrameLayout province_box;
    private CustomProgress mProgress;
    private Button deleteAddress;
    private HeaderBar headerbar;
    /**
     * Read from the "type" extra; here only the value 0 has an effect, hiding the delete button.
     */
    private int type = 0;   // 用于区分,0表示添加 1 表示修改


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_config);
        findViewById();
        initAddress();
        setListener();
    }

    /**
     * No-argument overload of findViewById(int); besides lookups it titles the header and turns
     * its add entry into the save action through submitListener, which is already set because
     * field initializers run at construction, before onCreate.
     */
    private void findViewById() {
        province_box = (FrameLayout)findViewById(R.id.sel_province_city);
        headerbar = (HeaderBar) findViewById(R.id.header);
        headerbar.txtTitle.setVisibility(View.VISIBLE);
        headerbar.search_goods.setVisibility(View.GONE);
        headerbar.main_shopping_message.setVisibility(View.GONE);
        headerbar.txtTitle.setText(R.string.address);
        headerbar.setBackInfo();
        headerbar.txtAdd.setText(R.string.save);
        headerbar.addClickListener(submitListener);
        deleteAddress = (Button) findViewById(R.id.deleteAddress);
        username = (EditText) findViewById(R.id.username);
        usermobile = (EditText) findViewById(R.id.mobile);
        postcode = (EditText) findViewById(R.id.postcode);
        provinceInfo = (TextView) findViewById(R.id.txtprovinceinfo);
        address = (EditText) findViewById(R.id.txtaddress);
        isDefaultAddress = (CheckBox) findViewById(R.id.isDefaultAddress);
    }

    private void initAddress(){
        Intent intent = getIntent();
        fromParentAddr = (Address)intent.getSerializableExtra("addr");
        type = intent.getIntExtra("type", 0);
        // With type 0 the delete button is hidden, so deleteUserAddress can be reached only in
        // other modes.
        if(type == 0){
            deleteAddress.setVisibility(View.GONE);
        }
        if (fromParentAddr != null) {
            bindAddressInfo(fromParentAddr);
        }
    }

    private void bindAddressInfo(Address addr){
        username.setText(addr.LinkMan);
        usermobile.setText(addr.LinkPhone);
        postcode.setText(addr.ZipCode);
        // The three region parts are joined with slashes because saveAddress splits the displayed
        // text on that character.
        provinceInfo.setText(addr.Province+"/"+addr.City+"/"+addr.Xian);
        address.setText(addr.Address);
        isDefaultAddress.setChecked(addr.IsDefault);
    }

    private void setListener() {
        // Watches the mobile field as it is typed; saveAddress strips all spaces before sending
        // the number.
        PhoneNumberTextWatcher tw = new PhoneNumberTextWatcher(usermobile);
        usermobile.addTextChangedListener(tw);

        // Index 0 is the only case setRelBoxListener handles, opening the region picker.
        province_box.setOnClickListener(setRelBoxListener(0));

        deleteAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteUserAddress();
            }
        });
    }



    /**
     * 下拉框点击事件
     *
     * @param index
     */
    private View.OnClickListener setRelBoxListener(final int index) {
        // Builds a listener bound to index; index 0 launches Sel_Province for a result with
        // request code 1 and no extras, and any other value does nothing.
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (index) {
                    case 0:
                        UserAddressConfig.this.startNewActivityForResult(Sel_Province.class, 1, null);
                        break;

                    default:
                        break;
                }
            }
        };
    }

    /**
     * 保存地址
     */
    private void saveAddress() {
        final String usernamestr = username.getText().toString();
        final String usermobilestr = usermobile.getText().toString();
        final String postcodestr = postcode.getText().toString();
        final String provinceInfostr = provinceInfo.getText().toString();
        final String addressstr = address.getText().toString();
        // Checks name, mobile, region and street in that order and shows only the first missing
        // one; the postcode may be empty.
        if (StringUtils.isEmpty(usernamestr)) {
            showMessage(getString(R.string.please_input_Consignee), 1000);
        } else if (StringUtils.isEmpty(usermobilestr)) {
            showMessage(getString(R.string.please_input_mobile), 1000);
        } else if (StringUtils.isEmpty(provinceInfostr)) {
            showMessage("请选择省市区", 1000);
        } else if (StringUtils.isEmpty(addressstr)) {
            showMessage("请输入详细信息", 1000);
        } else {
            String province = "";                       //省级地址
            String city = "";                           //市级地址
            String district = "";                       //县级地址

            String provinceString = provinceInfostr;
            // The region text is expected as province/city/district; for "A/B/C" split yields
            // three parts that fill province, city and district in order.
            String[] proInfoArry = provinceString.split("/");
            if (proInfoArry[0] != null) {
                province = proInfoArry[0];
            }
            if (proInfoArry[1] != null) {
                city = proInfoArry[1];
            }
            if (proInfoArry[2] != null) {
                district = proInfoArry[2];
            }

            String requestUrl = "http://mall.shop.example/Address/AddAddress";
            Map<String,String> params = new HashMap<String,String>();
            // An existing address switches the request to the update endpoint and adds its
            // AddressId; otherwise the add endpoint is used without an id.
            if (fromParentAddr != null ) {
                params.put("AddressId", fromParentAddr.AddressId);
                requestUrl = "http://mall.shop.example/Address/UpdateAddress";
            }

            params.put("UserId", AppContext.getInstance().loginUid);
            params.put("LinkMan", usernamestr);
            // Every value is sent as a string: the phone loses all spaces, so "12 34 56" is sent
            // as "123456", and IsDefault becomes the literal "True" or "False".
            params.put("LinkPhone", usermobilestr.replaceAll(" ", ""));
            params.put("ZipCode", postcodestr);
            params.put("Province", province);
            params.put("City", city);
            params.put("Xian", district);
            params.put("Address", addressstr);
            params.put("IsDefault", isDefaultAddress.isChecked() ? "True":"False");

            GsonRequest<BaseEntity> gsonRequest = new GsonRequest<BaseEntity>(
                    requestUrl,
                    params,
                    BaseEntity.class,
                    new Response.Listener<BaseEntity>() {

                        @Override
                        public void onResponse(BaseEntity code) {

                            // Any parsed response first dismisses the progress dialog held in
                            // mProgress; a nonzero errcode shows the server's errmsg and leaves
                            // the page open.
                            CustomProgress.dismiss(mProgress);
                            if (code.errcode != 0) {
                                showMessage(code.errmsg, 1000);
                            } else {
                                String s = (fromParentAddr == null) ? "添加" : "修改"; 
                                showMessage(s +"地址成功", 1000);
                                // On success result code 1 is returned with an intent naming
                                // UserAddressList, and the page closes.
                                Intent intent = new Intent(UserAddressConfig.this ,UserAddressList.class);
                                setResult(1, intent);
                                finish();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError err) {
                    // Network or parse failures only toast the error message; the form stays as
                    // entered.
                    Toast.makeText(UserAddressConfig.this, err.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });

            AppContext.getInstance().getRequestQueue().add(gsonRequest);
        }
    }

    //删除发货地址
    private void deleteUserAddress() {
        // Sends the stored address back in full with the user id from getUserInfo; it needs
        // fromParentAddr, which initAddress sets only when the "addr" extra is present.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("UserId",AppContext.getInstance().getUserInfo().Id);
        params.put("AddressId",fromParentAddr.AddressId);
        params.put("AreaId",fromParentAddr.AddressId);
        params.put("Province",fromParentAddr.Province);
        params.put("City",fromParentAddr.City);
        params.put("Xian",fromParentAddr.Xian);
        params.put("Address",fromParentAddr.Address);
        params.put("LinkMan",fromParentAddr.LinkMan);
        params.put("LinkPhone",fromParentAddr.LinkPhone);
        params.put("ZipCode",fromParentAddr.ZipCode);
        params.put("IsDefault", fromParentAddr.IsDefault.toString());

        GsonRequest<BaseEntity> gsonRequest = new GsonRequest<BaseEntity>(
                "http://mall.shop.example/Address/DeleteUserAddress/",
                params,
                BaseEntity.class,
                new Response.Listener<BaseEntity>() {

                    @Override
                    public void onResponse(BaseEntity result) {
                        // Success returns result code 1 and closes; a nonzero errcode shows errmsg
                        // and keeps the page open.
                        if (result.errcode != 0) {
                            showMessage(result.errmsg, 1000);
                        } else {
                            Intent intent = new Intent(UserAddressConfig.this ,UserAddressList.class);
                            setResult(1 , intent);
                            finish();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError err) {
                Toast.makeText(UserAddressConfig.this, err.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        AppContext.getInstance().getRequestQueue().add(gsonRequest);
    }

    //设置默认发货地址
    private void setDefaultAddress() {
        // Resends the stored address to the set-default endpoint with IsDefault forced to "True";
        // on a nonzero errcode only the numeric code is shown.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("UserId", AppContext.getInstance().getUserInfo().Id);
        params.put("AddressId", fromParentAddr.AddressId);
        params.put("AreaId", fromParentAddr.AddressId);
        params.put("Province", fromParentAddr.Province);
        params.put("City", fromParentAddr.City);
        params.put("Xian", fromParentAddr.Xian);
        params.put("Address", fromParentAddr.Address);
        params.put("LinkMan", fromParentAddr.LinkMan);
        params.put("LinkPhone", fromParentAddr.LinkPhone);
        params.put("ZipCode", fromParentAddr.ZipCode);
        params.put("IsDefault", "True");

        GsonRequest<BaseEntity> gsonRequest = new GsonRequest<BaseEntity>(
                "http://mall.shop.example/Address/SetUserDefault",
                params,
                BaseEntity.class,
                new Response.Listener<BaseEntity>() {

                    @Override
                    public void onResponse(BaseEntity result) {
                        if (result.errcode != 0) {
                            showMessage(String.valueOf(result.errcode), 1000);
                        } else {
                            Intent intent = new Intent(UserAddressConfig.this, UserAddressList.class);
                            setResult(1, intent);
                            finish();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError err) {
                Toast.makeText(UserAddressConfig.this, err.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        AppContext.getInstance().getRequestQueue().add(gsonRequest);
    }



    /**
     * Save action attached to the header in findViewById; each tap runs saveAddress again.
     */
    private View.OnClickListener submitListener = new View.OnClickListener() {
        public void onClick(View v) {
            saveAddress();
        }
    };



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on resultCode, not requestCode: code 1 means the picker returned a region,
        // whose "proname" text replaces the region field; other codes, such as RESULT_CANCELED
        // from backing out, leave it unchanged.
        switch (resultCode) {
            case 1:
                Bundle bundle = data.getExtras();
                String str = bundle.getString("proname");
                provinceInfo.setText(str);
                break;

            default:
                break;
        }
    }
}
