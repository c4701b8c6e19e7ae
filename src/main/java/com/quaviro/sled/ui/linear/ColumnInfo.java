/*
 * Holds one table column's title, alignment and width weight, and converts the widths of a column
 * set into LinearLayout weights for the grid and form views.
 */
package com.quaviro.sled.ui.linear;

import android.view.Gravity;
import android.widget.TextView;

import com.quaviro.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ColumnInfo {
    String title;
    /**
     * Any value other than left or right, in any letter case, centers the text in
     * formatToTextView.
     */
    String align = "center";
    /**
     * Null means no width was given; calculateWidth fills it in later.
     */
    Float width;

    public void formatToTextView(TextView tv){
        if(align.equalsIgnoreCase("left"))
            tv.setGravity(Gravity.LEFT);
        else if(align.equalsIgnoreCase("right"))
            tv.setGravity(Gravity.RIGHT);
        else
            tv.setGravity(Gravity.CENTER);
    }

    public void setWidth(float width){
        this.width = width;
    }

    /**
     * Accepts plain or percent strings: " 25% " is trimmed, loses the sign and becomes 25. A blank
     * string leaves width unset, and a non-numeric one throws NumberFormatException.
     */
    public void setWidth(String widthString){
        if(!StringUtil.isNullOrWhiteSpace(widthString)) {
            widthString = widthString.trim();
            if (widthString.endsWith("%"))
                widthString = widthString.substring(0, widthString.length() - 1);
            this.width = Float.parseFloat(widthString);
        }
    }

    // Fills in weights for columns without a width: equal weights when none is set,
    // the remainder up to 100 for a single missing one, otherwise the average of the set ones.
    public static void calculateWidth(ColumnInfo[] columns){
        // Example: widths 30, null, null give a total of 30 and an average of 30/1 = 30, so the
        // weights are 30, 30, 30. Widths 30, 50, null give the last one 20. A single missing width
        // whose set widths total 100 or more stays null.
        List<ColumnInfo> undefinedList = new ArrayList<>();
        float totalWidth = 0;
        for(ColumnInfo col : columns){
            if(col.width == null)
                undefinedList.add(col);
            else
                totalWidth += col.width;
        }
        if(undefinedList.size() == columns.length){
            for(ColumnInfo col : columns)
                col.width = 1f;
        }
        else if(undefinedList.size()  == 1  &&  totalWidth < 100){
            undefinedList.get(0).setWidth(100 - totalWidth);
        }else if(undefinedList.size() > 1){
            float average =  totalWidth / (columns.length - undefinedList.size());
            for(ColumnInfo col : undefinedList)
                col.setWidth(average);
        }
    }
}
