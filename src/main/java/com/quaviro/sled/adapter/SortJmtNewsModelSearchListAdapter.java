/*
 * Lists news search results by title, optionally coloring occurrences of a search keyword. It also
 * implements SectionIndexer, keyed on the first character of each title. Section lookup walks the
 * list linearly and compares the upper-cased first character with the section code. The reverse
 * mapping returns the raw first character of a position's title. getSections supplies no section
 * objects.
 */
package com.quaviro.sled.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.model.JmtNewsModel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SortJmtNewsModelSearchListAdapter extends SimpleBaseAdapter<JmtNewsModel> implements SectionIndexer{

    private Context context;

    private String keyWord;

    public SortJmtNewsModelSearchListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int[] getItemResource() {
        return new int[] { R.layout.jmt_news_searc_item };
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder, int viewType) {

        JmtNewsModel model = getItem(position);
        // The title view is looked up directly on convertView rather than through the holder.
        TextView middleTitle = (TextView) convertView.findViewById(R.id.middle_title);
        // A null keyword shows the plain title. Otherwise matchKeyWord rebuilds the text with
        // colored spans.
        if(keyWord != null){
            matchKeyWord(middleTitle, keyWord, model.getTitle());
        } else {
            middleTitle.setText(model.getTitle());
        }

        return convertView;
    }

    /**
     * Compiles the keyword as a literal pattern and sets the stress-color span at each match in
     * msource before putting the spannable on the TextView.
     */
    private void matchKeyWord(TextView textView, String keywords, String msource) {
        SpannableStringBuilder mBuilder=new SpannableStringBuilder(msource);
        // Keyword is matched literally, not as a regular expression
        Pattern pattern = Pattern.compile(Pattern.quote(keywords));
        Matcher matcher = pattern.matcher(msource);
        ForegroundColorSpan spanColor = new ForegroundColorSpan(context.getResources().getColor(com.quaviro.sdk.R.color.app_stress_color));
        while (matcher.find()) {
            mBuilder.setSpan(spanColor, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        textView.setText(mBuilder);
        textView.invalidate();
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan that returns the first item whose upper-cased first character equals the
        // section code. For example, section 65 ('A') matches the title "apple". It returns -1
        // when nothing matches. Every title must be non-empty, or charAt(0) throws.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = getItem(i).getTitle();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the first character's code without upper-casing, so "apple" gives 97 and "Apple"
        // gives 65.
        return getItem(position).getTitle().charAt(0);
    }
}
