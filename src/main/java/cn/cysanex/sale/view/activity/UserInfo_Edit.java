/*
 * Lets the logged-in user edit their nickname, signature and avatar, and opens the address list
 * from one of the rows. The avatar goes through several steps: a gallery pick, a square crop at
 * screen width, a local save whose path is kept in AppContext, and then onResume reading that path
 * into picPath. Pressing Save posts the text fields through Volley and, if picPath is set, uploads
 * the file as a multipart POST on a background thread. The handler then passes the returned URL to
 * saveUserImg on the main thread. mProgress is shared, and whichever callback finishes last
 * dismisses it; isSaveImage keeps the text callback from doing so while an image is also being
 * saved.
 */
package cn.cysanex.sale.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cysanex.sale.AppContext;
import cn.cysanex.sale.model.dao.restApi.ApiUrls;
import cn.cysanex.sale.model.dao.restApi.GsonRequest;
import cn.cysanex.sale.model.entity.User;
import cn.cysanex.sale.util.ImageUtil;
import cn.cysanex.sale.util.NetUtil;
import cn.cysanex.sale.util.StringUtils;
import cn.cysanex.sale.util.UIHelper;
import cn.cysanex.sale.view.widget.CustomProgress;
import cn.cysanex.sale.view.widget.HeaderBar;
import cn.weldarix.sale.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserInfo_Edit extends BaseActivity {

    private LinearLayout mydatabox;
    private RelativeLayout userinfo_box;
    private HeaderBar headerbar;
    private TextView txtuser_name;
    private EditText nick_name;
    private EditText signature;
    private ImageView user_img;
    private CustomProgress mProgress ;
    /**
     * Request codes that tell the gallery-pick result from the crop result in onActivityResult.
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int RESULT_REQUEST_CODE = 1;
    /**
     * Set once a cropped image is saved; while true, a successful saveUserInfo leaves the progress
     * dialog and toast to the upload handler, then resets the flag.
     */
    private boolean isSaveImage = false;
    private String picPath;
    /**
     * Holds the server URL of the uploaded avatar, as parsed from the upload response.
     */
    private String imagePath ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userinfo_edit);
        findViewById();
        setListener();
    }

    private void findViewById() {
        mydatabox = (LinearLayout) findViewById(R.id.mydatabox);
        headerbar = (HeaderBar) findViewById(R.id.header);
        headerbar.txtTitle.setVisibility(TextView.VISIBLE);

        headerbar.search_goods.setVisibility(View.GONE);
        headerbar.main_shopping_message.setVisibility(View.GONE);
        headerbar.txtAdd.setVisibility(View.VISIBLE);

        headerbar.txtTitle.setText(R.string.myInfo);
        headerbar.setBackInfo();
        headerbar.txtAdd.setText(R.string.save);
        headerbar.addClickListener(submitListener);

        userinfo_box = (RelativeLayout) findViewById(R.id.userinfo_rel);
        txtuser_name = (TextView) findViewById(R.id.user_name);
        user_img = (ImageView) findViewById(R.id.user_img);
        nick_name = (EditText) findViewById(R.id.nickname);
        signature = (EditText) findViewById(R.id.signature);
    }

    private View.OnClickListener submitListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The dialog is shown before any branch is chosen, so every path below must end in a
            // dismiss.
            mProgress = CustomProgress.show(v.getContext(), "正在保存用户信息，请稍后！", true, null);
            // 提交修改信息
            String nickname = nick_name.getText().toString();
            String cSignature = signature.getText().toString();

            // Example cases: a nickname "a", an empty signature and no picture run only
            // saveUserInfo, whose callback dismisses the dialog. Empty text and no picture dismiss
            // right away. With a picture, the upload thread also starts and runs alongside any
            // text request.
            if (!StringUtils.isEmpty(nickname) || !StringUtils.isEmpty(cSignature)) {
                saveUserInfo(AppContext.getInstance().loginUid, nickname, cSignature);
            } else if (StringUtils.isEmpty(picPath)) {
                CustomProgress.dismiss(mProgress);
            }
            if (!StringUtils.isEmpty(picPath)) {
                new Thread(uploadImageRunnable).start();
            }
        }
    };

    /**
     * 为每个RelativeLayout子项设置点击监听
     */
    private void setListener() {
        // The listener gets the child's index among all of mydatabox's children, including
        // children that are not RelativeLayouts, so reordering the layout changes which row opens
        // what.
        for (int i = 0; i < mydatabox.getChildCount(); i++) {
            View rv = mydatabox.getChildAt(i);
            if (rv instanceof RelativeLayout) {
                rv.setOnClickListener(setRelBoxListener(i));
            }
        }
    }

    /**
     * 按子项位置返回点击监听
     */
    private View.OnClickListener setRelBoxListener(final int i) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Child 1 opens the gallery picker and child 5 opens the address list; other rows
                // do nothing.
                switch (i) {
                    case 1:
                        Intent intentFromGallery = new Intent();
                        intentFromGallery.setType("image/*"); // 设置文件类型
                        intentFromGallery
                                .setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(intentFromGallery,
                                IMAGE_REQUEST_CODE);
                        break;
                    case 5:
                        startNewActivityForResult(UserAddressList.class,1,null);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult is delivered before onResume, so a path saved by getImageToView is
        // already available here.
        picPath = AppContext.getInstance().getImagePath();
        if (!StringUtils.isEmpty(picPath)) {
            Bitmap bm = BitmapFactory.decodeFile(picPath);
            Bitmap circlebp = ImageUtil.toRoundBitmap(bm);
            user_img.setImageBitmap(circlebp);
        }
    }

    private void saveUserInfo(String userId, String nickName, String signature) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("UserId", userId);
        params.put("NickName", nickName);
        params.put("Signature", signature);

        GsonRequest<User> gsonRequest = new GsonRequest<User>(ApiUrls.setSignature, params, User.class, new Response.Listener<User>() {
            @Override
            public void onResponse(User user) {
                // Only errcode is read from the returned User; 0 counts as success.
                if (user.errcode == 0) {
                    if (!isSaveImage) {
                        CustomProgress.dismiss(UserInfo_Edit.this.mProgress);
                        UIHelper.ToastMessage(AppContext.getInstance(), "您的信息更新完成!");
                    }
                    isSaveImage = false;
                } else {
                    CustomProgress.dismiss(UserInfo_Edit.this.mProgress);
                    UIHelper.ToastMessage(AppContext.getInstance(), "您的信息更新失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError err) {
                CustomProgress.dismiss(UserInfo_Edit.this.mProgress);
                UIHelper.ToastMessage(AppContext.getInstance(), err.toString());
            }
        });
        AppContext.getInstance().getRequestQueue().add(gsonRequest);
    }

    /**
     * Registers the uploaded image URL on the profile under "Ico"; a success response is ignored,
     * and only an error shows a toast.
     */
    private void saveUserImg(String userId, String Icon) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("UserId", userId);
        params.put("Ico", Icon);

        GsonRequest<User> gsonRequest = new GsonRequest<User>(ApiUrls.setUserImg, params, User.class, new Response.Listener<User>() {
            @Override
            public void onResponse(User user) {}
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError err) {
                UIHelper.ToastMessage(AppContext.getInstance(), err.toString());
            }
        });
        AppContext.getInstance().getRequestQueue().add(gsonRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or cropper is skipped, so backing out does not start cropping or
        // update the avatar.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    startPhotoZoom(data.getData());
                    break;
                case RESULT_REQUEST_CODE:
                    if (data != null) {
                        getImageToView(data);
                    }
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void startPhotoZoom(Uri uri) {
        // With "return-data" true, the cropper puts the bitmap in the result extras under "data",
        // which getImageToView reads. outputX and outputY both equal the screen width, so a 1080
        // px wide screen gives a 1080×1080 square.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        // 设置裁剪
        intent.putExtra("crop", "true");

        // aspectX , aspectY :宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // 获取屏幕变量
        WindowManager wm = (WindowManager) AppContext.getInstance().getSystemService(
                Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth(); // outputX , outputY :裁剪图片宽高

        intent.putExtra("outputX", width);
        intent.putExtra("outputY", width);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, RESULT_REQUEST_CODE);
    }

    private void getImageToView(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            // The saved path goes into AppContext rather than straight into picPath; onResume
            // picks it up.
            String path = ImageUtil.saveImage(photo);
            AppContext.getInstance().saveImagePath(path);
            isSaveImage = true ;
            Bitmap circlebp = ImageUtil.toRoundBitmap(photo);
            user_img.setImageBitmap(circlebp);
        }
    }
    
    /**
     * Runs off the main thread because the connection blocks. msg.what carries the HTTP status, or
     * -1 when no URL could be parsed; for example, a status of 200 with an unparseable body
     * becomes -1, and the handler reports a failure.
     */
    Runnable uploadImageRunnable = new Runnable(){
        @Override
        public void run() {
            HttpURLConnection conn = uploadImageConn();
            try {
                int code = conn.getResponseCode();
                String imageUrl = getIconUrl(conn.getInputStream());
                Message msg = new Message();
                msg.what = imageUrl == null ? -1 : code ;
                msg.obj = imageUrl ;
                handler.sendMessage(msg);
            } catch (Exception e) {
                // Also when the body could not be written (conn is null): the handler reports it.
                e.printStackTrace();
                handler.sendEmptyMessage(-1);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        };
    };

    /**
     * Sends a multipart POST with a single file part named "image" read from picPath, with a 5000
     * ms connect timeout. The connection returns with the body already written and the response
     * unread; if anything fails it is disconnected and null is returned.
     */
    private HttpURLConnection uploadImageConn() {
        Map<String, String> params = new HashMap<String, String>();
        HttpURLConnection conn = null;
        try {
            URL url = new URL(AppContext.getInstance().rewriteUrl("http://images.shop.example/api/file/"));
            Map<String, File> fileparams = new HashMap<String, File>();
            File file = new File(picPath);
            fileparams.put("image", file);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("ser-Agent", "Fiddler");
            // The boundary in this header must match the one NetUtil writes between and after the
            // parts.
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary="
                    + NetUtil.BOUNDARY);
            OutputStream os = conn.getOutputStream();
            DataOutputStream ds = new DataOutputStream(os);
            NetUtil.writeFileParams(fileparams, ds);
            NetUtil.paramsEnd(ds);
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (conn != null) {
                conn.disconnect();
            }
            return null;
        }
        return conn;
    }
    
    /**
     * Reads the whole body and expects a JSON array whose first object has a "Url" field. Any
     * exception, such as an empty array, non-JSON text or a missing key, makes it return null.
     */
    private String getIconUrl(InputStream input){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        String jsons = null ;
        byte[] buf = new byte[1024];
        try {
            int len = -1;
            while ((len = input.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }
            baos.flush();
            
            JSONArray json = new JSONArray(baos.toString());
            JSONObject item = (JSONObject) json.get(0);
            
            jsons = item.get("Url").toString();
            baos.close();
            input.close(); 
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return jsons ;
    }
    
    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs on
     * the UI thread, where dismissing the dialog and showing toasts is allowed.
     */
    Handler handler= new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case HttpURLConnection.HTTP_OK:
                // Only status 200 with a parsed URL gets here; the success toast appears before
                // saveUserImg's request completes.
                CustomProgress.dismiss(UserInfo_Edit.this.mProgress);
                imagePath= (String)msg.obj;
                saveUserImg(AppContext.getInstance().loginUid, imagePath);
                UIHelper.ToastMessage(AppContext.getInstance(), "您的信息更新完成!");
                break;

            // Covers -1 from a parse or connection failure and any status other than 200.
            default: CustomProgress.dismiss(UserInfo_Edit.this.mProgress);
                     UIHelper.ToastMessage(AppContext.getInstance(), "请求URL失败！");
                break;
            }
            return false;
        }
    });
}
