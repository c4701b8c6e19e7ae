/*
 * Renders app search results as a title with an optional icon. When a keyword is set, the title
 * shows the raw app name with stress-colored spans at the places where the keyword occurs. Without
 * a keyword, apps of business-area type 2 get the selected area's name prefixed whenever the
 * selected area's level is not "1". The icon is loaded through ImageLoader from
 * HttpRequestClient.getFileUrl when isShowIcon is "1" or frameworkType is 1, and is hidden
 * otherwise. Binding also stamps each model it shows with the app flag "MKT", which changes the
 * shared item objects themselves.
 */
package com.quaviro.sled.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.location.util.Location;
import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.model.AreaModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SortAppModelSearchListAdapter extends SimpleBaseAdapter<AppModel>{

    private Context context;

    /**
     * Null means plain titles; setKeyWord takes effect on the next bind, so the list has to be
     * refreshed after changing it.
     */
    private String keyWord;

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public SortAppModelSearchListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int[] getItemResource() {
        return new int[] { R.layout.layout_affairs_small_with_icon_item };
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder, int viewType) {
        AppModel model = getItem(position);
        ImageView icon = holder.getView(R.id.icon);
        TextView title = holder.getView(bingo.touch.core.R.id.title);
        String name = model.getAppName();

        AreaModel areaModel = Location.getSelectArea();
        // Location.getSelectArea is expected to return a non-null area with a non-null level. With
        // area "X" and app "Y", the title becomes "[X]Y".
        if(!areaModel.getLevel().equals("1")) {
            if (model.getBusinessAreaType() == 2) {
                try {
                    name = "[" + areaModel.getName() + "]" + name;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if(keyWord != null){
            // The highlighted text is built from getAppName, so the area prefix computed above
            // only appears when no keyword is set.
            matchKeyWord(title, keyWord, model.getAppName());
        } else {
            title.setText(name);
        }

        // Written on every bind, so the flag is on every model that has been displayed at least
        // once.
        model.setAppFlag("MKT");
        // Visibility is set in every branch because recycled row views would otherwise keep the
        // previous row's icon state.
        if (model.getIsShowIcon() != null && model.getIsShowIcon().equals("1")) {
            icon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(HttpRequestClient.getFileUrl(model.getSmallIcon()), icon);
        }
        else if (model.getFrameworkType() == 1) {
            icon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(HttpRequestClient.getFileUrl(model.getSmallIcon()), icon);
        }
        else {
            icon.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Builds a spannable copy of msource and sets the stress-color span at each position where the
     * quoted keyword matches, then replaces the TextView's text with it.
     */
    private void matchKeyWord(TextView textView, String keywords, String msource){
        SpannableStringBuilder mBuilder = new SpannableStringBuilder(msource);
        // Keyword is matched literally, not as a regular expression
        Pattern pattern = Pattern.compile(Pattern.quote(keywords));
        Matcher matcher = pattern.matcher(msource);
        ForegroundColorSpan spanColor = new ForegroundColorSpan(context.getResources().getColor(com.quaviro.sdk.R.color.app_stress_color));
        while (matcher.find()) {
            mBuilder.setSpan(spanColor, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        textView.setText(mBuilder);
        // Forces a redraw after the text is swapped.
        textView.invalidate();
    }

}
