package cn.cysanex.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.cysanex.sale.util.ImageUtil;
import cn.cysanex.sale.view.activity.UserAddressList;
import cn.cysanex.sale.view.activity.UserInfo_Edit;
import cn.weldarix.sale.R;

import com.google.gson.JsonObject;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** My info, its nickname and signature, and the avatar. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserInfoTest extends AppTestBase {

	@Test
	public void nicknameAndSignatureAreSaved() {
		login();
		UserInfo_Edit edit = launch(UserInfo_Edit.class, new Intent());
		assertEquals("我的信息", text(edit, R.id.headertitle));
		type(edit, R.id.nickname, "阿明");
		type(edit, R.id.signature, "爱手机");
		click(edit.findViewById(R.id.headeradd));
		waitUntil(() -> "您的信息更新完成!".equals(ShadowToast.getTextOfLatestToast()));
		JsonObject user = user();
		assertEquals("阿明", user.get("NickName").getAsString());
		assertEquals("爱手机", user.get("Signature").getAsString());

		click(((ViewGroup) edit.findViewById(R.id.mydatabox)).getChildAt(5));
		assertEquals(UserAddressList.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void avatarIsChosenCroppedRoundedAndUploaded() {
		login();
		ActivityController<UserInfo_Edit> controller = Robolectric.buildActivity(UserInfo_Edit.class).setup();
		UserInfo_Edit edit = controller.get();
		click(((ViewGroup) edit.findViewById(R.id.mydatabox)).getChildAt(1));
		ShadowActivity.IntentForResult gallery = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		controller.pause();
		Uri picked = Uri.parse("content://media/external/images/1");
		shadowOf(edit).receiveResult(gallery.intent, -1, new Intent().setData(picked));
		ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(picked, crop.intent.getData());

		Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		shadowOf(edit).receiveResult(crop.intent, -1, new Intent().putExtra("data", photo));
		controller.resume();
		Bitmap shown = ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.user_img)).getDrawable()).getBitmap();
		assertEquals(40, shown.getWidth());
		assertEquals(40, shown.getHeight());
		assertEquals(0, Color.alpha(shown.getPixel(0, 0)));
		assertEquals(Color.BLUE, shown.getPixel(20, 20));

		click(edit.findViewById(R.id.headeradd));
		waitUntil(() -> user().get("Ico").getAsString().contains("/uploads/"));
		String url = user().get("Ico").getAsString();
		Object image = server.answer(url.substring(url.indexOf("uploads/")), new HashMap<String, String>(), null);
		assertTrue(((byte[]) image).length > 0);
		assertEquals("您的信息更新完成!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void avatarUploadThatTheServerRefusesEndsTheWaitWithAMessage() {
		login();
		app.saveImagePath(ImageUtil.saveImage(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		UserInfo_Edit edit = launch(UserInfo_Edit.class, new Intent());
		// The upload goes to a path that the server doesn't have: it answers 404.
		pointAppAt("/none/");
		click(edit.findViewById(R.id.headeradd));
		waitUntil(() -> "请求URL失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(latestDialog().isShowing());
	}

	private JsonObject user() {
		return ask("Account/ChangeUserInfo", "UserId", "1").getAsJsonObject();
	}
}
