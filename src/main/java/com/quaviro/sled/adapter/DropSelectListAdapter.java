/*
 * Lists saved accounts in a drop-down selection, each row showing a default avatar, the account
 * and a delete button. Row taps and delete taps are passed out by position through two callback
 * interfaces, which the caller registers after construction.
 */
package com.quaviro.sled.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.model.AccountInfoModel;

public class DropSelectListAdapter extends SimpleBaseAdapter<AccountInfoModel> {
    public DropSelectListAdapter(Context context) {
        super(context);
    }

    public int[] getItemResource() {
        return new int[]{R.layout.input_selectitem};
    }

    public View getItemView(final int position, View view, ViewHolder holder, int type) {
        AccountInfoModel model = getItem(position);

        View mItem = holder.getView(R.id.input_selectitem_item);

        TextView TexthistoryItem = (TextView) holder.getView(R.id.history_item);

        ImageView mAvatar = (ImageView) holder.getView(R.id.input_selectitem_avatar);

        TextView mAccount = (TextView) holder.getView(R.id.input_selectitem_account);

        ImageButton mDelete = (ImageButton) holder.getView(R.id.input_selectitem_delete);

        // The last row gets the bottom-edge background and every other row the middle one; with
        // three accounts, position 2 is bottom and positions 0 and 1 are middle.
        if (position == dataSource.size()-1) {
            mItem.setBackgroundResource(com.quaviro.sdk.R.drawable.input_bottom_bg);
        } else {
            mItem.setBackgroundResource(com.quaviro.sdk.R.drawable.input_middle_bg);
        }

        // Concatenating with an empty string turns a null account into the text "null" instead of
        // throwing.
        mAccount.setText(""+model.getUserAccount());

        mAvatar.setImageResource(com.quaviro.sdk.R.drawable.default_user_icon);

        // A new listener is attached on every bind so it captures this bind's position; a recycled
        // row therefore reports its current position, not the one it first showed.
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete taps are ignored until a delete listener has been registered.
                if (deleteListener != null) {
                    deleteListener.onDeleteClick(position);
                }
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });

        return view;
    }

    private OnItemClickListener listener;
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemDeleteListener {
        void onDeleteClick(int position);
    }

    private OnItemDeleteListener deleteListener;
    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        this.deleteListener = listener;
    }
}
