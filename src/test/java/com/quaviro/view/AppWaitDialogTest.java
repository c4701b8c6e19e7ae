package com.quaviro.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.quaviro.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppWaitDialogTest {

    /** As BingoApplication.showProgressDialog and AppUtil's download do: show, then change the text. */
    @Test
    public void waitDialogShowsItsMessageAndTakesANewOne() {
        AppWaitDialog dialog = new AppWaitDialog.Builder(Robolectric.setupActivity(FragmentActivity.class))
                .setMsg("加载中...").setCancelable(false).create();
        dialog.show();
        TextView msg = (TextView) dialog.findViewById(R.id.tv_m_view_app_wait_dialog_p_msg);
        assertEquals("加载中...", msg.getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_m_view_app_wait_dialog_p_title).getVisibility());

        dialog.setContent(null, "正在下载50%");
        dialog.onBackPressed();

        assertEquals("正在下载50%", msg.getText().toString());
        assertTrue(dialog.isShowing());
    }
}
