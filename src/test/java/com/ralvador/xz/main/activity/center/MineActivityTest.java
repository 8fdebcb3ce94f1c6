package com.ralvador.xz.main.activity.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.bean.UserInfoBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import backend.TestCourses;

public class MineActivityTest extends UserCentreTestBase {

    private static String me() {
        return MyApplication.getInstance().getUserId_2();
    }

    private static UserInfoBean.ResultBean profile(String userId) {
        return new Gson().fromJson(api("api/courses/doAll?do=userInfo", "userId", userId),
                UserInfoBean.class).getResult();
    }

    /** The editor as the 我的 tab opens it, for a fresh user. */
    private static MineActivity open() {
        int userId = TestCourses.user(server);
        logIn(userId);
        return Robolectric.buildActivity(MineActivity.class, new Intent().putExtra("user", profile(me()))).setup().get();
    }

    @Test
    public void checksTheNicknameThenSavesEveryFieldSetWithThePickers() throws Exception {
        final MineActivity mine = open();
        View page = mine.getWindow().getDecorView();
        assertEquals("保密", text(page, R.id.sexTxt));
        EditText nicknameEdit = mine.findViewById(R.id.nickNameEdit);
        nicknameEdit.setText("");
        mine.findViewById(R.id.base_right_txt).performClick();
        assertEquals("请输入用户昵称", toast());
        nicknameEdit.setText("王老师");
        mine.findViewById(R.id.base_right_txt).performClick();
        waitFor(() -> "该昵称已被使用，请修改别的昵称".equals(toast()));
        nicknameEdit.setText("一二三四五六七八九十一二三四五六七八九十多出来的");
        assertEquals(20, nicknameEdit.length());
        String nickname = "昵称" + me();
        nicknameEdit.setText(nickname);
        mine.findViewById(R.id.sexLayout).performClick();
        pick(0);
        mine.findViewById(R.id.birthLayout).performClick();
        pick(1995, 6, 15);
        mine.findViewById(R.id.bookLayout).performClick();
        pick(3);
        final Dialog before = ShadowDialog.getLatestDialog();
        mine.findViewById(R.id.jobLayout).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        pick(3);
        mine.findViewById(R.id.cityLayout).performClick();
        pick(4, 1);
        ((EditText) mine.findViewById(R.id.signatureTxt)).setText("喜欢拍照");
        assertEquals("1995-06-15", text(page, R.id.birthTxt));

        mine.findViewById(R.id.base_right_txt).performClick();
        waitFor(mine::isFinishing);
        assertEquals("保存成功", toast());
        UserInfoBean.ResultBean saved = profile(me());
        assertEquals(nickname + "|male|1995-06-15|本科|摄影师|广东省深圳市|喜欢拍照", saved.getNickname() + "|"
                + saved.getGender() + "|" + saved.getBirthday() + "|" + saved.getEducation() + "|" + saved.getJob()
                + "|" + saved.getCity() + "|" + saved.getSignature());
    }

    @Test
    public void changesTheAvatarThroughThePickerAndUpload() throws Exception {
        final MineActivity mine = open();
        storage(Environment.MEDIA_REMOVED);
        mine.findViewById(R.id.userImg).performClick();
        assertEquals("没有获取到手机存储权限，请设置相应权限", toast());
        storage(Environment.MEDIA_MOUNTED);
        File png = new File(mine.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        mine.findViewById(R.id.userImg).performClick();
        waitFor(() -> true);
        ShadowActivity.IntentForResult picker = shadowOf(mine).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(mine).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        waitFor(() -> MyApplication.getInstance().getUser_2().getMediumAvatar() != null);
        String avatar = MyApplication.getInstance().getUser_2().getMediumAvatar();
        assertTrue(avatar, avatar.startsWith(server.baseUrl() + "uploads/"));
        assertEquals(avatar, profile(me()).getSmallAvatar());
    }
}
