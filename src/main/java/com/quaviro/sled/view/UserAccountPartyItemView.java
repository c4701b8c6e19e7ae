/*
 * Shows one user account party, a user name and a client name, in a row inflated from
 * user_account_party_item_view. The static getView is meant for an adapter: it reuses a recycled
 * row when given one, otherwise creates a row, and then binds the model.
 */
package com.quaviro.sled.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.model.UserAccountPartyModel;

public class UserAccountPartyItemView extends FrameLayout {

    protected TextView userNameView;
    protected TextView clientNameView;
    protected UserAccountPartyModel model;

    public UserAccountPartyItemView(Context context) {
        super(context);
        initialize();
    }

    public UserAccountPartyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public UserAccountPartyItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    /**
     * The context is cast to Activity to get its inflater, so building this view from any other
     * kind of Context throws ClassCastException.
     */
    protected void initialize(){
        ((Activity)getContext()).getLayoutInflater().inflate(R.layout.user_account_party_item_view, this);

        userNameView = (TextView) findViewById(R.id.user_name_view);
        clientNameView = (TextView) findViewById(R.id.client_name_view);
    }

    /**
     * The model must not be null, since its getters are called straight away; both TextViews are
     * overwritten each time this is called.
     */
    public void setModel(UserAccountPartyModel model){
        this.model = model;

        userNameView.setText(model.getUserName());
        clientNameView.setText(model.getClientName());
    }

    /**
     * A non-null convertView must be an earlier UserAccountPartyItemView, because it is cast
     * without a check.
     */
    static public View getView(Context context, View convertView, UserAccountPartyModel model){
        if(convertView == null) convertView = new UserAccountPartyItemView(context);

        UserAccountPartyItemView itemView = (UserAccountPartyItemView)convertView;

        itemView.setModel(model);

        return convertView;
    }
}
