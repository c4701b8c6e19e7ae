/*
 * A full-width, non-focusable popup whose content comes from an inflated layout. The constructor
 * builds the view tree at once. The getters hand out its close view, image and count text so the
 * caller can fill them, wire up clicks and show the window itself. The model passed in is only
 * stored here.
 */
package com.quaviro.sled.view;

import android.app.Service;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quaviro.BingoApplication;
import com.quaviro.sled.common.R;
import com.quaviro.sled.model.SpecialTopicModel;

public class AdvertisementPopupWindow extends PopupWindow {

    private SpecialTopicModel specialTopicModel;
    private LayoutInflater inflater;
    private View winLayout;

    private View close;
    private ImageView content;
    private TextView  count;

    public AdvertisementPopupWindow(SpecialTopicModel specialTopicModel) {
        this.specialTopicModel = specialTopicModel;
        initWindow();
    }

    private void initWindow() {
        // Both system services come from the application singleton rather than from a passed
        // Context.
        inflater = (LayoutInflater) BingoApplication.getInstance().getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        winLayout = inflater.inflate(R.layout.advertisement_popupwindow_layout, null);
        close = winLayout.findViewById(R.id.close);
        content = (ImageView)winLayout.findViewById(R.id.img_content);
        count = (TextView)winLayout.findViewById(R.id.count);
        setContentView(winLayout);
        WindowManager wm = (WindowManager) BingoApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        // Width is read once here, at the display's pixel width, so the popup spans the screen as
        // it was when built.
        int w = wm.getDefaultDisplay().getWidth();
        setWidth(w);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(false);
    }

    public View getClose() {
        return close;
    }

    public ImageView getContent() {
        return content;
    }

    public TextView getCount() {
        return count;
    }
}
