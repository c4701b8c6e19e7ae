/*
 * Builds a cell from a JSON message whose "contents" array lists blocks; each block's display_type
 * picks the view class that renders it. The constructor does all the work through initItems. It
 * wraps each block in a FrameLayout, styles the wrappers by position through ViewUtil.setItemStyle
 * and appends them to content_view. generateItemView maps types 0–3 to TitleView, DataGridView,
 * TTextView and FormView and builds them by reflection. SkipMeasure is set with a needed measure
 * count of 1.
 */
package com.quaviro.sled.msgctr.chatview;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.model.PushContentModel;
import com.quaviro.sled.msgctr.NewChatManager;
import com.quaviro.sled.ui.linear.DataGridView;
import com.quaviro.sled.ui.linear.FormView;
import com.quaviro.sled.ui.linear.TTextView;
import com.quaviro.sled.ui.linear.TitleView;
import com.quaviro.util.LogPrint;
import com.quaviro.util.SkipMeasure;
import com.quaviro.view.ViewUtil;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatAppLinearView extends ChatBaseView {
    protected ViewGroup contentView;
    protected JSONArray contents;
    protected SkipMeasure skipMeasure;

    public ChatAppLinearView(Context context,
                             NewChatManager chatMgr, PushContentModel msg) {
        super(context, chatMgr, msg, R.layout.ui_linear, 16);

        contentView = (ViewGroup) findViewById(R.id.content_view);
        // Content is built from msg once, here in the constructor, rather than in setData.
        initItems();

        skipMeasure = new SkipMeasure(this);
        skipMeasure.setNeedMeasureCount(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(!skipMeasure.skip()) {
            long time1 = System.currentTimeMillis();
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            long time2 = System.currentTimeMillis();
            LogPrint.debug("ChatAppLinearView", "onMeasure:" + (time2 - time1));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        long time1 = System.currentTimeMillis();
        super.onLayout(changed, l, t, r, b);
        long time2 = System.currentTimeMillis();
        LogPrint.debug("ChatAppLinearView", "onLayout:" + (time2 - time1));
    }

    protected void initItems()
    {
        try {
            // Wrappers are only added to contentView after the loop. So a missing "contents" or
            // "display_type", or content that is not JSON, aborts with nothing added at all.
            contents = new JSONObject(msg.getContent()).getJSONArray("contents");
            int lastDisplayType = 0;
            List<View> wrapViewList = new ArrayList<View>();
            for(int i = 0,len = contents.length();i < len; i++){
                JSONObject itemData = contents.getJSONObject(i);
                int displayType = itemData.getInt("display_type");
                if(i == 0)
                    lastDisplayType = displayType;

                // The wrapper, not the item view, receives the position selector, so each item
                // view keeps its own background.
                FrameLayout wrapLayout = new FrameLayout(getContext());
                final View itemView = generateItemView(getContext(),
                        displayType, msg, itemData);

                wrapLayout.addView(itemView);
                wrapViewList.add(wrapLayout);
            }

            //设置item样式
            View[] wrapViews = new View[wrapViewList.size()];
            wrapViewList.toArray(wrapViews);
            // The selectors go in this order: single, top, middle and bottom.
            int itemSelectors[] = new int[]{R.drawable.chat_msg_app_item_single_selector,
                    R.drawable.chat_msg_app_item_top_selector,
                    R.drawable.chat_msg_app_item_middle_selector,
                    R.drawable.chat_msg_app_item_bottom_selector};
            ViewUtil.setItemStyle(wrapViews, itemSelectors, false);
            //添加到布局中去
            for(View view : wrapViews)
                contentView.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static View generateItemView(Context context,
                                        int displayType, PushContentModel msgModel, JSONObject data)
    {
        View view = null;
        try {
            // The type-to-class table is rebuilt on every call.
            final SparseArray<Class<?>> itemClsMap = new SparseArray<Class<?>>();
            itemClsMap.put(0, TitleView.class);
            itemClsMap.put(1, DataGridView.class);
            itemClsMap.put(2, TTextView.class);
            itemClsMap.put(3, FormView.class);
            // An unmapped type such as 7 yields null. getConstructor then throws, and the catch
            // returns an empty View in that block's place.
            final Class<?> itemViewCls = itemClsMap.get(displayType);

            // Every mapped class needs a public (Context, PushContentModel, JSONObject)
            // constructor. Without one this throws NoSuchMethodException and the block falls back
            // to an empty View.
            final Constructor<?> constructor = itemViewCls.getConstructor(Context.class, PushContentModel.class, JSONObject.class);
            view = (View) constructor.newInstance(context, msgModel, data);
        } catch (Exception e) {
            e.printStackTrace();
            view = new View(context);
        }

        return view;
    }
}
