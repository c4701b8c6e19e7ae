/*
 * Builds a vertical table from a JSON message whose content field holds a second JSON string. That
 * string has an optional column array of header specs and a data array of row arrays. The
 * constructor stores the message and calls render, which sizes the grid, builds one ColumnInfo per
 * column and derives weights. It then hands off to headRender and dataRender, which share
 * columnInfos and colCount. Any exception inside render is printed and stops rendering, leaving
 * the rows already added. Tapping anywhere on the grid runs the message's action through
 * BaseLinearItemView.
 */
package com.quaviro.sled.ui.linear;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaviro.sled.model.PushContentModel;
import com.quaviro.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataGridView extends LinearLayout implements View.OnClickListener {
    protected JSONObject rootData;
    protected JSONObject content;
    protected JSONArray column = null;
    protected JSONArray data = null;
    protected PushContentModel msgModel;
    protected int evenColor = 0xFFF9F9F9;
    protected int oddColor = 0xFFFFFFFF;

    public DataGridView(Context context, PushContentModel msgModel, JSONObject data) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        setOnClickListener(this);
        setOrientation(LinearLayout.VERTICAL);
        this.msgModel = msgModel;
        this.rootData = data;
        // render reads rootData and msgModel, so both must be assigned before this call.
        render();
    }

    protected ColumnInfo[] columnInfos;
    protected boolean hasHead;
    /**
     * In render it only grows through Math.max, starting from 0.
     */
    protected int colCount = 0;

    protected void render(){
        try{
            hasHead = false;
            // content arrives as a string, not a nested object, so it is parsed separately here.
            content = new JSONObject(rootData.getString("content"));

            if(content.has("column")) {
                column = content.getJSONArray("column");
                colCount = Math.max(colCount, column.length());
            }

            if(content.has("data")) {
                data = content.getJSONArray("data");
                int len = data.length();
                for(int i = 0; i < len; i++){
                    JSONArray record = data.getJSONArray(i);
                    // The column count is the widest of the header and every row: a 2-entry column
                    // array with rows of 3 and 2 cells gives colCount 3.
                    colCount = Math.max(colCount, record.length());
                }
            }

            columnInfos = new ColumnInfo[colCount];
            for(int i = 0; i < colCount; i++){
                try{
                    // Any failure for this column, such as no column array, an index past its end
                    // or a missing align, replaces the entry with a default ColumnInfo: centered,
                    // with no title and no width.
                    JSONObject colItem = column.getJSONObject(i);
                    ColumnInfo columnInfo = new ColumnInfo();
                    columnInfo.title = JsonUtil.getString(colItem, "title");
                    columnInfo.align = colItem.getString("align");
                    // One non-empty title is enough to draw the whole header row.
                    if(!TextUtils.isEmpty(columnInfo.title))
                        hasHead = true;
                    if(colItem.has("width")){
                        String widthString = colItem.getString("width");
                        columnInfo.setWidth(widthString);
                    }
                    columnInfos[i] = columnInfo;
                }catch (Exception e){
                    e.printStackTrace();
                    columnInfos[i] = new ColumnInfo();
                }
            }

            ColumnInfo.calculateWidth(columnInfos);
            headRender();

            dataRender();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void headRender(){
        if(hasHead) {
            LinearLayout layout = new LinearLayout(getContext());
            for (int i = 0; i < colCount; i++) {
                ColumnInfo columnInfo = columnInfos[i];
                TextView tv = new TextView(getContext());
                columnInfo.formatToTextView(tv);
                TextPaint tp = tv.getPaint();
                tp.setFakeBoldText(true);
                tv.setTextColor(0xff000000);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                tv.setText(columnInfo.title);
                LinearLayout.LayoutParams llp = genLP();
                // calculateWidth can leave a width null, so the weight is set only when a width is
                // present.
                if(columnInfo.width != null){
                    llp.weight = columnInfo.width;
                }
                layout.addView(tv, llp);
            }
            addView(layout);
            View view = new View(getContext());
            // A 2px grey rule separates the header from the first data row.
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
            view.setBackgroundColor(0xffdddddd);
            addView(view);
        }
    }

    protected void dataRender() throws JSONException {
        int rowCount = data.length();
        for(int i = 0; i < rowCount; i++){
            JSONArray dataRow = data.getJSONArray(i);
            LinearLayout layout = new LinearLayout(getContext());
            // Index 0 takes oddColor, index 1 takes evenColor, and the colours alternate from
            // there.
            layout.setBackgroundColor(i % 2 == 0 ? oddColor : evenColor);
            for(int j = 0; j < colCount; j++) {
                String text = dataRow.getString(j);
                ColumnInfo columnInfo = columnInfos[j];
                TextView tv = new TextView(getContext());
                columnInfo.formatToTextView(tv);
                tv.setText(text);
                tv.setTextColor(0xff000000);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                LinearLayout.LayoutParams llp = genLP();
                if(columnInfo.width != null){
                    llp.weight = columnInfo.width;
                }
                layout.addView(tv, llp);
            }
            // A 1px rule goes before each row after the first, so rules fall only between rows.
            if(i != 0){
                View view = new View(getContext());
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                view.setBackgroundColor(0xffdddddd);
                addView(view);
            }
            addView(layout);
        }
    }

    /**
     * The width is WRAP_CONTENT, so the weights share out only the space left after each cell's
     * text is measured rather than fixing exact proportions.
     */
    protected LinearLayout.LayoutParams genLP(){
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return llp;
    }

    @Override
    public void onClick(View v) {
        BaseLinearItemView.invokeAction(getContext(), msgModel, rootData);
    }
}
