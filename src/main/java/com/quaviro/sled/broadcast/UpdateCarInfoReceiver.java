/*
 * Handles the update-car-info broadcast by sending the logged-in user to a screen chosen by their
 * rank and their card count. onReceive checks the action, then passes the user from AuthManager to
 * toTargetActivity. Every screen is started from BingoApplication.currentActivity.
 */
package com.quaviro.sled.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quaviro.BingoApplication;
import com.quaviro.sled.CommonStatic;
import com.quaviro.sled.activity.CardModelDetailActivity;
import com.quaviro.sled.activity.JmtBindMoreCardActivity;
import com.quaviro.sled.activity.mine.SupplementInfoActivity;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.authentication.AuthRedirectIntent;
import com.quaviro.sled.model.CardItemModel;
import com.quaviro.sled.model.CardTypeModel;
import com.quaviro.sled.model.UserModel;
import com.quaviro.view.AppDialog;

public class UpdateCarInfoReceiver extends BroadcastReceiver {

    /**
     * Card type code looked up in the higher-rank branch; the card code found for it is what both
     * target screens receive under "CODE".
     */
    private static final String typeCode = "XSZ";
    /**
     * Overwritten by the lookup in toTargetActivity; the instance made in the constructor is not
     * read before that.
     */
    private CardTypeModel typeModel;
    private int count;

    public UpdateCarInfoReceiver() {
        this.typeModel = new CardTypeModel();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Broadcasts with any other action are ignored.
        if(CommonStatic.ACTION_UPDATE_CAR_INFO.equals(action)){
            UserModel userModel = AuthManager.getLoginInfo().getUserModel();
            toTargetActivity(userModel);
        }
    }

    private void toTargetActivity(UserModel userModel){
        // For example, rank 2 only shows the dialog, while rank 3 goes on to the card lookup.
        if(userModel.getRank() <= 2){
            //信息不完善
            new AppDialog.Builder(BingoApplication.currentActivity)
                    .setMsg("为保障车主信息，请完善车主信息后更新车主号码。")
                    .setOk("完善信息")
                    .setClickListener(new AppDialog.OnClickListener(){

                        @Override
                        public void onOkClick(String message) {
                            Intent intent = new Intent(BingoApplication.currentActivity, SupplementInfoActivity.class);
                            Bundle bundle =new Bundle();
                            bundle.putString("businessCode", "WSXX");
                            intent.putExtras(bundle);
                            BingoApplication.currentActivity.startActivity(intent);
                        }

                        // Only the OK button acts; cancel and dismiss leave the user on the
                        // current screen.
                        @Override
                        public void onCancelClick() {

                        }

                        @Override
                        public void onDismiss() {

                        }
                    }).create().show();
        }else{
            typeModel = CardTypeModel.getCardTypeByCode(typeCode);
            count = CardItemModel.getCardCountByCode(typeModel.getCardCode());
            // With no card of this type, open the detail screen with the bind-more flag set;
            // otherwise open the bind-more screen.
            if(count == 0){
                Intent intent = new Intent(BingoApplication.currentActivity, CardModelDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("bindMoreFlag", true);
                bundle.putString("CODE", typeModel.getCardCode());
                intent.putExtras(bundle);
                // The intent is wrapped by AuthRedirectIntent.make and started for a result, so
                // the current activity receives request code 2222 when it returns.
                BingoApplication.currentActivity.startActivityForResult(AuthRedirectIntent.make(BingoApplication.getInstance(), intent), 2222);
            }else{
                Intent intent = new Intent(BingoApplication.currentActivity, JmtBindMoreCardActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("CODE", typeModel.getCardCode());
                intent.putExtras(bundle);
                BingoApplication.currentActivity.startActivity(intent);
            }
        }
    }
}
