package com.quaviro.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quaviro.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's message dialog, opened over an activity as the screens open it. (The host is a plain
 * FragmentActivity until BaseActivity can join the build.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppDialogTest {

    private final List<String> calls = new ArrayList<>();
    private final Activity activity = Robolectric.setupActivity(FragmentActivity.class);

    private AppDialog.OnClickListener recorder() {
        return new AppDialog.OnClickListener() {
            public void onOkClick(String input) { calls.add("ok:" + input); }
            public void onCancelClick() { calls.add("cancel"); }
            public void onDismiss() { calls.add("dismiss"); }
        };
    }

    @Test
    public void inputDialogHandsTheTypedTextToOnOkClick() {
        AppDialog dialog = new AppDialog.Builder(activity).setTitle("啦啦啦啦").setOk("确定").setCancel("取消")
                .setNeedInput(true).setClickListener(recorder()).create();
        dialog.show();
        ((EditText) dialog.findViewById(R.id.et_m_view_app_dialog_p_input)).setText("123456");
        dialog.findViewById(R.id.tv_m_view_app_dialog_p_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[ok:123456, dismiss]", calls.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelButtonReportsCancelThenDismiss() {
        AppDialog dialog = new AppDialog.Builder(activity).setMsg("确认删除所有历史搜索记录？").setOk("确认").setCancel("取消")
                .setClickListener(recorder()).create();
        dialog.show();
        assertEquals("确认删除所有历史搜索记录？", ((TextView) dialog.findViewById(R.id.tv_m_view_app_dialog_p_msg)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_m_view_app_dialog_p_title).getVisibility());
        dialog.findViewById(R.id.tv_m_view_app_dialog_p_negative).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[cancel, dismiss]", calls.toString());
    }

    /** The forced update prompt (AppUpgradeManager) relies on this: back and a tap outside keep it. */
    @Test
    public void dialogThatIsNotCancelableStaysOnBackAndOutsideTap() {
        AppDialog dialog = new AppDialog.Builder(activity).setMsg("检测到新版本").setOk("立即更新").setCancel("关闭应用")
                .setCancelable(false).setClickListener(recorder()).create();
        dialog.show();
        dialog.onBackPressed();
        dialog.findViewById(R.id.fl_m_view_app_dialog).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(dialog.isShowing());
        assertTrue(calls.isEmpty());
    }

    /** TestActivity's button5: neither button text set, so the dialog has no buttons. */
    @Test
    public void buttonsWithoutTextAreNotShown() {
        AppDialog dialog = new AppDialog.Builder(activity).setTitle("这是一个大标题").setOk("确定").create();
        dialog.show();

        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_m_view_app_dialog_p_positive).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_m_view_app_dialog_p_negative).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.view_m_view_app_dialog_p_divider_vertical).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_m_view_app_dialog_p_msg).getVisibility());
    }
}
