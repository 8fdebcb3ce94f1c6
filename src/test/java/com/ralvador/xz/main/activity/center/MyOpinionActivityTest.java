package com.ralvador.xz.main.activity.center;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.ralvador.xz.R;

import org.junit.Test;

public class MyOpinionActivityTest extends UserCentreTestBase {

    private static void send(MyOpinionActivity page, String content, String contact, final String answer) {
        ((EditText) page.findViewById(R.id.suggestEdit)).setText(content);
        ((EditText) page.findViewById(R.id.contractEdit)).setText(contact);
        page.findViewById(R.id.submitBtn).performClick();
        waitFor(() -> answer.equals(toast()));
    }

    @Test
    public void checksTheFieldsAndTheServersCodesThenSendsFeedback() {
        logIn(999999);
        final MyOpinionActivity page = open(MyOpinionActivity.class);
        EditText content = page.findViewById(R.id.suggestEdit);
        content.setText(new String(new char[120]).replace('\0', '字'));
        assertEquals(100, content.length());
        assertEquals("0/100", text(page.getWindow().getDecorView(), R.id.numTxt));
        send(page, "", "13800000001", "请输入意见内容");
        send(page, "很好用", "", "请输入联系方式");
        send(page, "很好用", "13800000001", "您暂未登录，请登录后尝试此操作");
        logIn(1);
        send(page, "很好用", "??", "联系方式格式错误");
        send(page, "希望增加夜间模式", "13800000001", "反馈成功");
        waitFor(page::isFinishing);
    }
}
