/*
 * Base chat-list cell: it inflates a per-type layout into itself, looks up the shared time, avatar
 * and bubble views, and gives subclasses hooks for data binding, menu items and lifecycle events.
 * Constructors call init, and setData and updateMsgTime then fill the time and name rows from the
 * message. A long press on the text bubble asks getContextMenuItemListAfter for labels, vibrates,
 * shows them in a popup and passes the chosen label to onContextMenuItemClick. The isLongPress
 * flag is shared by the touch listener and the link spans so that a long press is not also handled
 * as a tap, and parseLink swaps link spans for non-underlined ones that open an ACTION_VIEW
 * intent.
 */
package com.quaviro.sled.msgctr.chatview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviro.BingoApplication;
import com.quaviro.ewtplat.R;
import com.quaviro.reflect.Reflector;
import com.quaviro.sled.model.PushContentModel;
import com.quaviro.sled.msgctr.NewChatManager;
import com.quaviro.sled.util.ServiceNoLoader;
import com.quaviro.sled.view.CommonPopupWindow;
import com.melvirex.util.DateUtil;
import com.quaviro.util.Method;
import com.quaviro.util.PatternUtil;
import com.quaviro.util.StringUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ChatBaseView extends RelativeLayout{

    public static final int NUM_VIEW_TYPE = 15;
    
    /**
     * Message kind codes handed to init; VIEW_TYPE_OTHER equals the -1 that the three-argument
     * constructor passes.
     */
    public static final int VIEW_TYPE_CONTROL = 0;
    public static final int VIEW_TYPE_TXT_OTHER = 1;
    public static final int VIEW_TYPE_TXT_SELF = 2;
    public static final int VIEW_TYPE_FILE_OTHER = 3;
    public static final int VIEW_TYPE_FILE_SELF = 4;
    public static final int VIEW_TYPE_PICTURE_OTHER = 5;
    public static final int VIEW_TYPE_PICTURE_SELF = 6;
    public static final int VIEW_TYPE_VOICE_OTHER = 7;
    public static final int VIEW_TYPE_VOICE_SELF = 8;
    public static final int VIEW_TYPE_LOC_OTHER = 9;
    public static final int VIEW_TYPE_LOC_SELF = 10;
    public static final int VIEW_TYPE_APP_HTML = 11;
    public static final int VIEW_TYPE_APP_FORMAT = 12;
    public static final int VIEW_TYPE_APP_TXT = 13;
    public static final int VIEW_TYPE_TIPS = 14;
    public static final int VIEW_TYPE_APP_LINEAR = 16;
    public static final int VIEW_TYPE_APP_DISK_SHARED = 17;
    public static final int VIEW_TYPE_APP_RICH_TXT = 18;
    public static final int VIEW_TYPE_APP_AUTO_ANSWER = 19;
    public static final int VIEW_TYPE_IVR_INPUT = 20;
    public static final int VIEW_TYPE_VIDEO_OTHER = 21;
    public static final int VIEW_TYPE_VIDEO_SELF = 22;
    public static final int VIEW_TYPE_OTHER = -1;


    /**
     * Labels are shown as they are in the popup and passed back to onContextMenuItemClick, so
     * handlers compare against these exact strings.
     */
    public static final String LONG_CLICK_MENU_COPY = "复制";
    public static final String LONG_CLICK_MENU_DELETE = "删除";
    public static final String LONG_CLICK_MENU_FORWARD = "转发";
    public static final String LONG_CLICK_MENU_RESEND = "重发";
    public static final String LONG_CLICK_MENU_CANCEL = "撤回";
    

    PushContentModel msg;
	int viewType;

	View bubbleLayout;
	ImageView myUserImg;
    public ImageView userImg;
	TextView userName;
	TextView msgTime;
	View ivStatusSending;
    View ivStatusFailed;
	/**
	 * Shared by DefaultTouchListener and URLSpanNotUnderLine: while true, the next release or link
	 * click is swallowed and the flag is cleared.
	 */
	boolean isLongPress = false;
	/**
	 * Read by init through getLayoutId, so it must be set before init runs; the constructors
	 * without a layoutId leave it 0 and depend on a getLayoutId override.
	 */
	int mLayoutId;
	NewChatManager chatManager;
	
	CommonPopupWindow popupWindow;
	
	protected int getLayoutId(){
		return mLayoutId;
	}

	ChatBaseView viewInstance;

	public void setSendStatus(final int status)
	{
		if(ivStatusFailed != null && ivStatusSending == null){
		}
	}

	protected void init(final NewChatManager chatMgr, final PushContentModel msg, int viewType){
		// Inflating first, with this view as root, lets the findViewById calls below find the
		// cell's children. This runs inside the superclass constructor, so subclass fields are
		// still unassigned and overrides called here must not rely on them.
		LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
		this.chatManager = chatMgr;
		this.msg = msg;
		this.viewType = viewType;
		popupWindow = new CommonPopupWindow(BingoApplication.getInstance());

		// Only text-style cells look up the bubble, so only they get the default long-press menu
		// and touch handling below.
		if(viewType == VIEW_TYPE_TXT_OTHER || viewType == VIEW_TYPE_TXT_SELF || viewType == VIEW_TYPE_APP_TXT || viewType == VIEW_TYPE_APP_AUTO_ANSWER || viewType == VIEW_TYPE_IVR_INPUT) {
            bubbleLayout = findViewById(R.id.cell_text);
        }
        msgTime = (TextView) findViewById(R.id.cell_time);
        userImg = findViewById(R.id.cell_user_img);
        if(ivStatusFailed != null){
            ivStatusFailed.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        // Messages with fromType 5 get their avatar from ServiceNoLoader, keyed by the talk-with
        // ID.
        if(userImg != null && msg.getFromType()==5){
            ServiceNoLoader.getInstance().setServiceNoIcon(msg.getTalkWithID(), userImg);
        }
        if (myUserImg != null){

        }
		if(bubbleLayout != null)
		{
			bubbleLayout.setOnLongClickListener(new ChatBaseView.DefaultLongClickListener());
			bubbleLayout.setOnTouchListener(new DefaultTouchListener());
		}
	}

	public void updateFileProgress(final PushContentModel msg, int progress, boolean isDownload)
	{
	}

	protected void updateUIByFileState(final PushContentModel msg)
	{

	}

	/**
	 * 获取长按时要显示的菜单
	 *
	 * @return 要显示的菜单列表，为null表示没有菜单
	 * */
	public String[] getLongClickItem(){
		return null;
	}

	/**
	 * 初始化界面数据
	 * */
	public void setData(PushContentModel msg){
		// The time row shows the formatted send time only when the message asks for it and is GONE
		// otherwise; a formatting exception is ignored and leaves the previous text.
		if(msgTime != null)
		{
			if(msg.isNeedShowTime())
			{

				msgTime.setVisibility(View.VISIBLE);
				try {
					String time = DateUtil.getDateContent(msg.getSendTime(), true);
					msgTime.setText(time);
				} catch (Exception e) {
					
				}
			}else{
				msgTime.setVisibility(View.GONE);
			}
		}

		// chatManager must be non-null here. For target type 5 the name is shown only when
		// non-blank; otherwise its visibility stays as the layout set it.
		if(chatManager.getTalkTargetType() == 5)
		{
			String title = msg.getToName();
			if(!StringUtil.isNullOrWhiteSpace(title) && userName != null) {
				userName.setText(title);
				userName.setVisibility(View.VISIBLE);
			}

		}
	}

	public void updateMsgTime(){
		if(msgTime != null)
		{
			if(msg.isNeedShowTime())
			{
				msgTime.setVisibility(View.VISIBLE);
				try {
					String time = DateUtil.getDateContent(msg.getSendTime(), true);
					msgTime.setText(time);
				} catch (Exception e) {
					
				}
			}else{
				msgTime.setVisibility(View.GONE);
			}
		}
	}

	public void addedToUi(){
		addedToUi(null);
	}
	
	public void addedToUi(final Method.Action1<Void> action){
        if(action != null)
        {
            action.invoke(null);
        }
    }

	/**
	 * Forwards each event to the view's own onTouchEvent, except the ACTION_UP that ends a flagged
	 * long press: that event is consumed without forwarding, so the view's click does not fire.
	 * ACTION_DOWN clears the flag so each gesture starts fresh.
	 */
	class DefaultTouchListener implements OnTouchListener{

        @Override
        public boolean onTouch(View view, MotionEvent ev) {
            boolean ret = true;
            if (ev.getAction() == MotionEvent.ACTION_UP && isLongPress) {
                isLongPress = false;
            } else {
                if (ev.getAction() == MotionEvent.ACTION_DOWN){
                    isLongPress = false;
                }
                ret = view.onTouchEvent(ev);
            }
            return ret;
        }
    }

    /**
     * An empty menu returns false, so the long click is not consumed and there is no vibration or
     * popup. The items array is captured so the popup index maps back to its label; with the
     * default list, index 1 gives 转发.
     */
    public class DefaultLongClickListener implements OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            List<String> arrayList= getContextMenuItemListAfter();
            if(arrayList == null || arrayList.size() == 0) return false;
            longPressVibrate();
            final String[] items= arrayList.toArray(new String[0]);
            popupWindow.showPopupWindow(view, msg.getToName(), items,
                    new CommonPopupWindow.PopupWindowItemClickListener() {
                        @Override
                        public void itemClick(int whichItem) {
                            String text = items[whichItem];
                            onContextMenuItemClick(text);
                        }
                    });
            return true;
        }
    }
	
	//震动
	public void longPressVibrate(){
		// Gives a 10 ms pulse as long-press feedback.
		Vibrator vibrator = (Vibrator) getContext().getSystemService(
				Context.VIBRATOR_SERVICE);
		vibrator.vibrate(10);

	}

	public PushContentModel getMsgModel(){
		return msg;
	}
	
	/**
	 * The cast throws unless the TextView's text is Spannable. Each URLSpan is replaced over the
	 * same start and end range by a non-underlined span with the same URL, and setText reapplies
	 * the edited text.
	 */
	public void parseLink(TextView tv) {

        Spannable s = (Spannable) tv.getText();
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            span = new URLSpanNotUnderLine(span.getURL());
            s.setSpan(span, start, end, 0);
        }
        tv.setText(s);
    }
    
    private class URLSpanNotUnderLine extends URLSpan {
        public URLSpanNotUnderLine(String url) {
            super(url);
        }
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);//去掉下划线
        }
        
        /**
         * A click that ends a flagged long press only clears the flag. Otherwise the URL opens
         * through an ACTION_VIEW intent; a failure, such as having no app to handle it, is caught
         * and a toast is shown. getContext here is the enclosing view's.
         */
        public void onClick(View view) {
        	if(isLongPress)
        	{
        		isLongPress = false;
        		return;
        	}
        	try{
        		Uri uri = Uri.parse(getURL());
        		Intent intent = new Intent(
        				Intent.ACTION_VIEW,
        				uri);
        			getContext().startActivity(intent);
        	}
        	catch(Exception ex)
        	{
        		ex.printStackTrace();
        		Toast.makeText(getContext(), "没有找到相应的应用打开", Toast.LENGTH_LONG).show();
        	}
        }
    };

	protected String getMenuDeleteText(){
		return LONG_CLICK_MENU_DELETE;
	}

	protected void onContextMenuItemClick(String item){
		//do nothing
	}

	/**
	 * The default menu is the delete label, which getMenuDeleteText can override, followed by
	 * forward. Subclasses may return null or an empty list to show no menu.
	 */
	protected List<String> getContextMenuItemList(){
		List<String> arr= new ArrayList<>();
		arr.add(getMenuDeleteText());
		arr.add(LONG_CLICK_MENU_FORWARD);
		return arr;
	}

	/**获取菜单项，不会返回null*/
	protected List<String> getContextMenuItemListAfter(){
		List<String> arr = getContextMenuItemList();
		if(arr == null) arr = new ArrayList<>();
		return arr;
	}

	public ChatBaseView(Context context, NewChatManager chatMgr, PushContentModel msg, int layoutId, int viewType) {
		super(context);
		mLayoutId = layoutId;
		init(chatMgr, msg, viewType);
	}

	public ChatBaseView(Context context, NewChatManager chatMgr, PushContentModel msg) {
		super(context);
		init(chatMgr, msg, -1);
	}

	public ChatBaseView(Context context, NewChatManager chatMgr, PushContentModel msg, int viewType) {
		super(context);
		init(chatMgr, msg, viewType);
	}

	static{
		// Runs once when the class loads and overwrites the static Patterns.WEB_URL by reflection,
		// so any later code in the process that reads that field gets
		// PatternUtil.LINK_FOR_VISIBLE_PATTERN instead. A failure is only printed and leaves the
		// platform pattern in place.
		Field hookField;
		try {
			hookField = Reflector.Cache.getField(Patterns.class, "WEB_URL");
			hookField.set(null, PatternUtil.LINK_FOR_VISIBLE_PATTERN);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onActivityResume() {

	}

	public void onActivityPause() {

	}
}
