/*
 * Drives the teacher and organisation certification flows end to end against the test server,
 * screen by screen. The photo, date, typing and item helpers each build a Runnable that fills one
 * field, and checks takes alternating expected toasts and such Runnables. That way every form is
 * submitted once per empty field, then pressed a last time when all are filled. Photo uploads
 * count as done only when the activity's own field, read by reflection, holds a URL under the
 * server's base address. failedPhoto turns the network off around one upload and back on after its
 * failure toast.
 */
package com.ralvador.xz.main.activity.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.ralvador.xz.R;
import com.ralvador.xz.ServerTestBase;
import com.ralvador.xz.main.home.HomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class CertificationTest extends ServerTestBase {

    /** Taps the photo view, answers the picker with a small PNG and waits until the field holds its server URL. */
    private static Runnable photo(Activity a, int id, String field) {
        // A Runnable is returned instead of acting at once, so checks can run it only after the
        // toast for that field has been asserted.
        return () -> {
            try {
                click(a, id);
                pickFile(a, "picked.png", new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
                // getDeclaredField looks only at the activity's own class, so the named field must
                // be declared there and not inherited; a wrong name throws NoSuchFieldException,
                // which is wrapped below.
                java.lang.reflect.Field f = a.getClass().getDeclaredField(field);
                f.setAccessible(true);
                // While the field is still null the startsWith call throws inside the condition,
                // so the wait only passes once a server URL has been stored, not a local path.
                waitFor(() -> ((String) f.get(a)).startsWith(server.baseUrl()));
            } catch (Exception e) {
                // Runnable.run cannot declare checked exceptions, so the reflection ones are
                // rethrown unchecked.
                throw new RuntimeException(e);
            }
        };
    }

    /** Taps the photo view and answers the picker while the network is down: the upload fails and says so. */
    private static void failedPhoto(Activity a, int id) {
        // The network goes down before the tap, so the upload of the picked file is the request
        // that fails.
        offline();
        click(a, id);
        pickFile(a, "picked.png", new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        toast("上传失败");
        online();
    }

    /**
     * Opens the date picker on the view and presses its confirm button without setting a date, so
     * whatever the picker shows is taken as filled.
     */
    private static Runnable date(Activity a, int id) {
        return () -> {
            click(a, id);
            choose("确定");
        };
    }

    private static Runnable typing(Activity a, int id, String text) {
        return () -> type(a, id, text);
    }

    /**
     * Opens the view's list dialog and clicks a row in the newest dialog, using the index as both
     * position and id with a null row view.
     */
    private static Runnable item(Activity a, int id, int index) {
        return () -> {
            click(a, id);
            ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
            list.performItemClick(null, index, index);
        };
    }

    /** Presses the button with each field missing in turn (checking its toast), fixing one at a time. */
    private static void checks(Activity a, int button, Object... toastThenFix) {
        // The array alternates message and Runnable, so i steps by two: with four pairs the button
        // is pressed four times with a field empty, and a fifth time after the loop when all are
        // filled.
        for (int i = 0; i < toastThenFix.length; i += 2) {
            click(a, button);
            // The pairs must follow the order in which the screen checks its fields, because each
            // press is expected to name exactly the next empty one.
            assertEquals(toastThenFix[i], toast());
            ((Runnable) toastThenFix[i + 1]).run();
        }
        click(a, button);
    }

    /**
     * Switches the home screen to its me tab and waits until the auth_1 view is both inflated and
     * shown before handing it back.
     */
    private static View meTab(HomeActivity home) {
        home.findViewById(R.id.homeMyRelative).performClick();
        waitFor(() -> home.findViewById(R.id.auth_1) != null && home.findViewById(R.id.auth_1).isShown());
        return home.findViewById(R.id.auth_1);
    }

    @Test
    public void teacherCertificationInFourSteps() {
        newUser();
        HomeActivity home = open(HomeActivity.class, null);
        meTab(home).performClick();
        choose("讲师认证");
        TeacherStep1Activity t = openNext(TeacherStep1Activity.class);

        // The first step shows an H5 page in a WebView, and its button stays disabled until the
        // checkbox is ticked.
        assertTrue(shadowOf((WebView) t.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("authteacher/H5"));
        assertFalse(t.findViewById(R.id.step1Btn).isEnabled());
        ((CheckBox) t.findViewById(R.id.checkBox)).setChecked(true);
        click(t, R.id.step1Btn);
        assertEquals(View.VISIBLE, t.findViewById(R.id.step2_layout).getVisibility());
        checks(t, R.id.step2Btn,
                "请输入真实姓名", typing(t, R.id.nameTxt, "陈静"),
                "请输入身份证号码", typing(t, R.id.idCardEdit, "11010519900307123X"),
                "请选择身份证正面照", photo(t, R.id.idCardZheImg, "cardFront"),
                "请选择身份证反面照", photo(t, R.id.idCardFanImg, "cardBack"));
        // Passing step 2 reveals step 3 inside the same activity, so each step is a layout shown
        // in TeacherStep1Activity rather than a new screen.
        assertEquals(View.VISIBLE, t.findViewById(R.id.step3_layout).getVisibility());
        click(t, R.id.addWorkTxt);
        // Robolectric records the started intent without running it, so the test opens
        // AddWorkActivity itself from that intent and checks the request code 18 that step 3
        // expects back.
        ShadowActivity.IntentForResult add = shadowOf(t).getNextStartedActivityForResult();
        assertEquals(AddWorkActivity.class.getName(), add.intent.getComponent().getClassName());
        assertEquals(18, add.requestCode);
        AddWorkActivity w = open(AddWorkActivity.class, add.intent);
        checks(w, R.id.base_right_txt,
                "请填写公司名称", typing(w, R.id.companyNameTxt, "某设计公司"),
                "请填写职称", typing(w, R.id.jobNameTxt, "设计总监"),
                "请选择入职时间", date(w, R.id.jobInTxt),
                "请选择离职时间", date(w, R.id.jobOffTxt),
                "请填写工作内容", typing(w, R.id.workForTxt, "品牌设计"));
        toast("保存成功");
        assertTrue(w.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(w).getResultCode());
        assertNotNull(shadowOf(w).getResultIntent().getStringExtra("id"));
        // Results are not routed between activities here, so the saved work's result is handed to
        // the step screen by hand with the original intent.
        shadowOf(t).receiveResult(add.intent, shadowOf(w).getResultCode(), shadowOf(w).getResultIntent());
        // Step 3 also checks its own copy of the work fields, and the three certificate photos
        // share one message, so each press reports the next missing upload with the same text.
        checks(t, R.id.step3Btn,
                "请填写公司名称", typing(t, R.id.companyNameTxt, "某设计公司"),
                "请填写职称", typing(t, R.id.jobNameTxt, "设计总监"),
                "请选择入职时间", date(t, R.id.jobInTxt),
                "请选择离职时间", date(t, R.id.jobOffTxt),
                "请填写工作内容", typing(t, R.id.workForTxt, "品牌设计"),
                "证明越多通过审核越快", photo(t, R.id.jsZhShuImg, "teacherDiploma"),
                "证明越多通过审核越快", photo(t, R.id.xueLiImg, "educationDiploma"),
                "证明越多通过审核越快", photo(t, R.id.zhuYeImg, "majorDiploma"));
        assertEquals(View.VISIBLE, t.findViewById(R.id.step4_layout).getVisibility());
        // The entry date chosen in step 3 is still shown after moving to step 4.
        assertFalse(text(t, R.id.jobInTxt).isEmpty());
        failedPhoto(t, R.id.headImg); // its local file is not taken for the avatar
        // The failed upload left teacherAvatar unset, so the first press still asks for the
        // avatar.
        checks(t, R.id.step4Btn,
                "请选择老师头像", photo(t, R.id.headImg, "teacherAvatar"),
                "请输入老师名称", typing(t, R.id.teacherNameTxt, "陈老师"),
                "请简单的介绍下自己", typing(t, R.id.janJieTxt, "八年品牌设计经验"));
        toast("提交成功，请等待审核");
        // A successful submit starts the review screen and closes the wizard.
        next(ShenHeActivity.class);
        assertTrue(t.isFinishing());

        // A new home screen reads the pending application from the server, and the wait covers
        // that asynchronous load before the entry turns disabled.
        HomeActivity again = open(HomeActivity.class, null);
        View auth = meTab(again);
        waitFor(() -> !auth.isEnabled());
    }

    @Test
    public void organisationCertification() {
        newUser();
        // The organisation wizard is opened directly, without going through the home screen.
        MechStep1Activity m = open(MechStep1Activity.class, null);
        assertTrue(shadowOf((WebView) m.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("authorga/H5"));
        ((CheckBox) m.findViewById(R.id.checkBox)).setChecked(true);
        click(m, R.id.step1Btn);
        failedPhoto(m, R.id.idCardZheImg); // its local file is not taken for the ID card
        checks(m, R.id.step2Btn,
                "请输入法人姓名", typing(m, R.id.nameTxt, "周强"),
                "请输入法人身份证号码", typing(m, R.id.idCardEdit, "110105199003071234"),
                "请选择法人身份证正面照", photo(m, R.id.idCardZheImg, "legalCardFront"),
                "请选择法人身份证反面照", photo(m, R.id.idCardFanImg, "legalCardBack"));
        click(m, R.id.step3Btn);
        // Before any photo is asked for, step 3 requires the organisation info filled on
        // AddJiGoActivity.
        assertEquals("请填写机构信息", toast());

        click(m, R.id.addJiGoTxt);
        AddJiGoActivity info = openNext(AddJiGoActivity.class);
        // The type and size lists are filled from the server, so nameList must be non-empty before
        // the list dialogs have rows to click.
        waitFor(() -> !info.nameList.isEmpty());
        checks(info, R.id.base_right_txt,
                "请填写机构名称", typing(info, R.id.companyNameTxt, "光华设计学堂"),
                "请选择机构类型", item(info, R.id.jobTypeTxt, 1),
                "请选择机构创建时间", date(info, R.id.createTimeTxt),
                "请选择机构人数", item(info, R.id.numTxt, 0),
                "请填写服务内容", typing(info, R.id.workForTxt, "设计培训"));
        // Row 1 of the type list reads 设计工作室, so this depends on the order the server returns.
        assertEquals("设计工作室", text(info, R.id.jobTypeTxt));
        // Saving closes the screen only after the server answers, hence the wait.
        waitFor(info::isFinishing);
        // The result goes back with a freshly built intent naming AddJiGoActivity, after which
        // step 3 marks the info as filled.
        shadowOf(m).receiveResult(new Intent(m, AddJiGoActivity.class), shadowOf(info).getResultCode(),
                shadowOf(info).getResultIntent());
        assertEquals("已填写", text(m, R.id.workJinLiTxt));

        // With one pair, step 3 is pressed once without the licence photo and once more after it
        // uploads.
        checks(m, R.id.step3Btn, "请上传营业执照", photo(m, R.id.jsZhShuImg, "licenseDiploma"));
        checks(m, R.id.step4Btn,
                "请上传机构图片", photo(m, R.id.headImg, "headAvatar"),
                "请填写机构名称", typing(m, R.id.jiGoNameTxt, "光华设计学堂"),
                "请简单描述一下机构", typing(m, R.id.janJieTxt, "专注设计教育"));
        toast("提交成功，请等待审核");
        assertTrue(m.isFinishing());
    }

    @Test
    public void staticStepsOpen() {
        // With user 3 logged in, each of the three standalone step activities is opened only to
        // show it starts and stays open.
        logIn(3);
        for (Class<? extends Activity> c : new Class[]{MechStep2Activity.class, MechStep3Activity.class,
                MechStep4Activity.class}) {
            Activity a = open(c, null);
            assertFalse(a.isFinishing());
        }
    }
}
