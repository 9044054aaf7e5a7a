/*
 * Signs in, opens the profile screen from the mine tab and edits every field in one pass. The test
 * answers the gallery pick and the crop request itself through Robolectric's result delivery.
 * After saving, it reads the fields back from the current user and fetches the avatar URL with
 * OkHttp. This covers the whole path from the picked file to the stored upload.
 */
package com.lantavel.tytrip.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.HomeActivity;
import com.lantavel.tytrip.mine.activity.MyUserInfoActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Calendar;
import kankan.wheel.widget.WheelView;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * Profile from the mine tab: loaded (58); an empty nickname is refused; the avatar picked in the gallery and cropped
 * (the gallery and crop apps answer as the system would), the birthday turned on the date wheels, gender, nickname and
 * signature saved as multipart (56), reloaded and kept as the current user; the server has the uploaded picture.
 */
public class ProfileTest extends AccountTestBase {

    @Test
    public void editProfileWithAvatarAndBirthday() throws Exception {
        HomeActivity home = homeLoggedIn();
        String nickname = user().getCode();
        // Home is paused and resumed before the mine tab is used, as happens when a screen above
        // it has closed.
        resume(home);
        click(home, R.id.rb_home_mine);
        click(home, R.id.tv_fg_mine_name);
        Activity profile = next();
        assertEquals(MyUserInfoActivity.class, profile.getClass());
        settle(); // the profile the screen loads (58) is in before the user edits it
        assertEquals(nickname, text(profile, R.id.et_ac_my_userinfo_name));

        // A lone space must count as empty, so the nickname check has to look past whitespace.
        type(profile, R.id.et_ac_my_userinfo_name, " ");
        click(profile, R.id.ll_title_right);
        toast("昵称不能为空");
        assertFalse(profile.isFinishing());

        // avatar: gallery → crop, each answered as its app would
        click(profile, R.id.riv_ac_my_userinfo_head);
        popup().getContentView().findViewById(R.id.tv_pop_head_xc).performClick();
        // The pick is started for a result; the next activity started for a result is the one
        // answered below.
        IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A 40×40 PNG in the cache dir serves as the picked photo; its bytes are compared with the
        // upload at the end.
        File picture = new File(app().getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The crop request exists only once the pick result has been delivered.
        IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop intent names its output file in EXTRA_OUTPUT. Copying the picture there is the
        // crop's whole result, so the result intent below carries no data.
        File cropped = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.copy(picture.toPath(), cropped.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        // birthday 1990-05-20 on the wheels
        click(profile, R.id.tv_ac_my_userinfo_birthday);
        View wheels = popup().getContentView();
        // The year wheel is taken to start 199 years before the current year, so index 1990 -
        // (year - 199) lands on 1990. For example, in 2025 the first entry is 1826 and index 164
        // is 1990. The month and day wheels count from zero, so 4 gives 05 and 19 gives 20, which
        // makes 1990-05-20.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        ((WheelView) wheels.findViewById(R.id.wv_pop_time_select_1)).setCurrentItem(1990 - (year - 199));
        ((WheelView) wheels.findViewById(R.id.wv_pop_time_select_2)).setCurrentItem(4);
        ((WheelView) wheels.findViewById(R.id.wv_pop_time_select_3)).setCurrentItem(19);
        wheels.findViewById(R.id.tv_pop_time_select_query).performClick();
        assertEquals("1990-05-20", text(profile, R.id.tv_ac_my_userinfo_birthday));

        click(profile, R.id.rb_ac_my_userinfo_gender_man);
        type(profile, R.id.et_ac_my_userinfo_name, "小王");
        type(profile, R.id.et_ac_my_userinfo_signature, "去远方");
        click(profile, R.id.ll_title_right);
        toast("保存成功");
        // After the save, the profile is reloaded before the screen closes, so the wait is on
        // finishing and not on the toast.
        waitFor("reloaded and closed", profile::isFinishing);
        // The saved fields land on the user under these getters: nickname in getCode, signature in
        // getEmail, gender "1" for man in getStreet, birthday in getCountry and the avatar URL in
        // getPhone.
        assertEquals("小王", user().getCode());
        assertEquals("去远方", user().getEmail());
        assertEquals("1", user().getStreet());
        assertEquals("1990-05-20", user().getCountry());
        assertTrue(user().getPhone().contains("/avatar/" + user().getName() + ".jpg"));
        // The downloaded avatar must match the gallery bytes exactly, since the crop output was a
        // plain copy of them.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(user().getPhone()).build()).execute()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), r.body().bytes());
        }
    }
}
