/*
 * Builds a two-column key/value list from a JSON message whose content string holds a key column
 * spec, a value column spec and a data array of objects with key and value fields. render parses
 * the specs into a fixed pair of ColumnInfo entries, derives their weights and hands off to
 * dataRender. dataRender adds one row per object, with a rule between rows. Any exception is
 * printed and ends rendering. There is no header row and no row striping. A tap on the form runs
 * the message's action.
 */
package com.quaviro.sled.ui.linear;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaviro.sled.model.PushContentModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormView extends LinearLayout implements View.OnClickListener {
    protected JSONObject rootData;
    protected JSONObject content;
    /**
     * key and value hold the column specs (align, width), not row values.
     */
    protected JSONObject key;
    protected JSONObject value;
    protected JSONArray data;
    protected PushContentModel msgModel;

    public FormView(Context context, PushContentModel msgModel, JSONObject data) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        setOnClickListener(this);
        setOrientation(LinearLayout.VERTICAL);
        this.msgModel = msgModel;
        this.rootData = data;
        render();
    }

    protected ColumnInfo[] columnInfos;

    protected void render(){
        try{
            content = new JSONObject(rootData.getString("content"));
            key = content.getJSONObject("key");
            value = content.getJSONObject("value");
            data = content.getJSONArray("data");

            // Titles are not read from the specs here, so the form has no header.
            columnInfos = new ColumnInfo[2];
            ColumnInfo columnInfo = new ColumnInfo();
            // align is required in each spec; without it getString throws and no rows are
            // rendered.
            columnInfo.align = key.getString("align");
            if(key.has("width")){
                String widthString = key.getString("width");
                columnInfo.setWidth(widthString);
            }
            columnInfos[0] = columnInfo;

            columnInfo = new ColumnInfo();
            columnInfo.align = value.getString("align");
            if(value.has("width")){
                String widthString = value.getString("width");
                columnInfo.setWidth(widthString);
            }
            columnInfos[1] = columnInfo;
            // Example: a key width of "30%" with no value width gives the value column 70; with
            // neither width set, both get weight 1.
            ColumnInfo.calculateWidth(columnInfos);
            dataRender();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void dataRender() throws JSONException {
        int rowCount = data.length();
        for(int i = 0; i < rowCount; i++){
            // Each row must be an object with key and value; a failing row stops the loop and
            // keeps the rows before it.
            JSONObject dataRow = data.getJSONObject(i);
            LinearLayout layout = new LinearLayout(getContext());

            String text = dataRow.getString("key");
            ColumnInfo columnInfo = columnInfos[0];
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

            text = dataRow.getString("value");
            columnInfo = columnInfos[1];
            tv = new TextView(getContext());
            columnInfo.formatToTextView(tv);
            tv.setText(text);
            tv.setTextColor(0xff000000);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            llp = genLP();
            if(columnInfo.width != null){
                llp.weight = columnInfo.width;
            }
            layout.addView(tv, llp);

            // The rule goes before every row but the first.
            if(i != 0){
                View view = new View(getContext());
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                view.setBackgroundColor(0xffdddddd);
                addView(view);
            }

            addView(layout);
        }
    }

    protected LinearLayout.LayoutParams genLP(){
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return llp;
    }

    @Override
    public void onClick(View v) {
        BaseLinearItemView.invokeAction(getContext(), msgModel, rootData);
    }
}
