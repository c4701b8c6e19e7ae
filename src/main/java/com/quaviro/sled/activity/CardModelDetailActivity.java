/*
 * Shows one card template as an editable form and lets the user bind, modify or unbind it.
 * onCreate reads the card code, group and bind-more flag from the extras and builds two presenters
 * that post results back to handler and dictHandler. initViews asks the presenter to fill
 * cardItems. When the presenter posts SUCCESS, the dictionary is loaded first if any item is a
 * dictionary field, and then initListLayout builds one row per item. TextWatchers copy each edit
 * back into its CardItemModel. The bind button validates and saves, the unbind button deletes,
 * image fields go through crop, file write and upload, and each result returns as a message code.
 */
package com.quaviro.sled.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviro.AppGlobal;
import com.quaviro.BingoApplication;
import com.quaviro.sdk.R;
import com.quaviro.sled.CommonStatic;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.CardItemModel;
import com.quaviro.sled.model.CardTypeModel;
import com.quaviro.sled.model.DictionaryModel;
import com.quaviro.sled.presenter.ICardItemPresenter;
import com.quaviro.sled.presenter.IDictionaryPresenter;
import com.quaviro.sled.presenter.impl.CardItemPresenter;
import com.quaviro.sled.presenter.impl.DictionaryPresenter;
import com.quaviro.view.datetimepickerdialog.DateTimePickerDialog;
import com.quaviro.sled.widget.ColorTextView;
import com.quaviro.util.Method;
import com.quaviro.view.AppDialog;
import com.quaviro.view.AppWaitDialog;
import com.quaviro.view.PictureActionSheet;
import com.quaviro.view.ViewUtil;
import com.quaviro.view.datetimepickview.SlideDateTimeListener;
import com.quaviro.view.datetimepickview.SlideDateTimePicker;
import com.bumptech.glide.Glide;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 名片模版信息的录入和信息修改
 */
public class CardModelDetailActivity extends JMTBaseActivity {
    /**
     * Posts to dictHandler. It is only asked for data when isNeedDicList finds a dictionary-type
     * item (input type 4).
     */
    private IDictionaryPresenter dictionaryPresenter;
    private DateTimePickerDialog datePickerDialog;
    private ColorTextView okView;
    protected View unbind;
    protected View backView;
    private Bitmap bitmap;
    /**
     * Result code handed back to the caller after a save or delete, but only when the screen was
     * opened with bindMoreFlag set.
     */
    public static final int RESULT_CODE = 333;
    /**
     * Used as the request code for the dictionary picker. onActivityResult compares the result
     * code, not the request code, against it, so the picker must finish with result 10.
     */
    private static final int RESULTCODE = 10;
    /**
     * The message codes are shared by both handlers, and each handler reads ERROR and SUCCESS in
     * its own way.
     */
    private static final int ERROR = 0;
    private static final int SUCCESS = 1;
    private static final int TOAST = 2;
    private static final int SAVE_SUCCESS = 3;
    private static final int DELETE_SUCCESS = 4;
    private static final int UPLOAD_SUCCESS = 5;
    private AppWaitDialog dialog;

    /**
     * Static, so it is shared by every instance. isNeedDicList writes the dictionary code of the
     * first type-4 item here for the dictionary request.
     */
    private static String CARTYPE = "";
    private CardTypeModel cardTypeModel;

    private List<CardItemModel> cardItems = new ArrayList<>();
    private ICardItemPresenter presenter;
    private ViewGroup curCardListLayout;
    protected String code;
    protected TextView titleView;
    private String group;

    //key值存储propertyCode 值拿到  view iconView  editView 上传之后进行赋值
    Map<String, CardItemModel> cardItemModelMap = new HashMap<>();

    /**
     * Read from the extras. getBoolean yields false when the key is absent, and then no result is
     * set before finish.
     */
    private boolean bindMoreCardFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        bindMoreCardFlag =  bundle.getBoolean("bindMoreFlag");
        code = bundle.getString("CODE");
        group = bundle.getString("GROUP");
        // initViews reads the card name from this model and also passes its isUnique value to the
        // presenter.
        cardTypeModel = CardTypeModel.getCardTypeByCode(code);
        // The presenter and the model above must exist before initViews runs, because initViews
        // calls both.
        presenter = new CardItemPresenter(this, handler);
        dictionaryPresenter = new DictionaryPresenter(this, dictHandler);


        super.onCreate(savedInstanceState);
        setContentView(com.quaviro.ewtplat.R.layout.card_model_detail_activity);
    }

    @Override
    protected void initViews() {
        super.initViews();
        View titleBarLayout = findViewById(bingo.touch.core.R.id.head_bar_layout);
        // The title bar takes the inherited theme colour string, parsed by Color.parseColor.
        titleBarLayout.setBackgroundColor(Color.parseColor(colorValue));

        backView = findViewById(bingo.touch.core.R.id.back_view);
        okView = (ColorTextView) findViewById(com.quaviro.ewtplat.R.id.bind);
        unbind = findViewById(com.quaviro.ewtplat.R.id.unbind);
        titleView = (TextView) findViewById(bingo.touch.core.R.id.head_bar_title_view);
        titleView.setText(cardTypeModel.getCardName());
        // Loading is asynchronous. The presenter fills cardItems and posts SUCCESS to handler, and
        // only then are rows built.
        presenter.getCardItems(cardItems, code, cardTypeModel.getIsUnique(), group);
        // Rounded button with a 5-unit radius, using the theme colour and a separate colour while
        // pressed.
        okView.setFillet(true);
        okView.setRadius(5);
        okView.setBackColor(colorValue);
        okView.setBackColorSelected(colorValuePressed);
    }

    /**
     * Returns true at the first item with input type 4 and records that item's dictionary code. An
     * empty list, or a list with no type-4 item, returns false and skips the dictionary load.
     */
    private boolean isNeedDicList() {
        if (cardItems.size() > 0) {
            for (CardItemModel item : cardItems) {
                if (item.getInputType() == 4) {
                    CARTYPE = item.getDictCode();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Receives the dictionary load result. SUCCESS builds the form now that codes can be turned
     * into text, and ERROR shows the "error" text from the message bundle without building the
     * form.
     */
    private Handler dictHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ERROR:
                    toast.setText(msg.getData().getString("error"));
                    toast.show();
                    break;
                case SUCCESS:
                    initListLayout();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ERROR:
                    // A failed item load is ignored here, so no rows are built.
                    break;
                case SUCCESS://显示 所有录入项
                    // The dictionary must load before the rows are built, because type-4 rows turn
                    // their stored code into display text through DictionaryModel.getTextByCode.
                    if (isNeedDicList()) {
                        dictionaryPresenter.doBusiness(CARTYPE, true);
                    } else {
                        initListLayout();
                    }
                    break;
                case TOAST:
                    // TOAST carries the presenter's "info" text and closes any wait dialog that is
                    // open.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    BingoApplication.getInstance().postToast(msg.getData().getString("info"), 0);
                    break;
                case SAVE_SUCCESS:
                    // Save and delete both broadcast ACTION_CARD_BIND_STATE_CHANGE after the
                    // screen's own handling, so listeners elsewhere learn that the binding
                    // changed.
                    saveSuccess(msg);
                    Intent intent = new Intent(CommonStatic.ACTION_CARD_BIND_STATE_CHANGE);
                    sendBroadcast(intent);
                    break;
                case DELETE_SUCCESS:
                    deleteSuccess(msg);
                    Intent intent1 = new Intent(CommonStatic.ACTION_CARD_BIND_STATE_CHANGE);
                    sendBroadcast(intent1);
                    break;
                case UPLOAD_SUCCESS:
                    uploadSuccess(msg);
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    /**
     * The message carries the uploaded path under "pic" and the property code under "code". The
     * code must be a key that initListLayout put into cardItemModelMap, or the lookup returns
     * null.
     */
    private void uploadSuccess(Message msg) {
        dialog.dismiss();
        String filePath = msg.getData().getString("pic");
        String code = msg.getData().getString("code");
        ImageView imageView = cardItemModelMap.get(code).getImageView();
        cardItemModelMap.get(code).getEditText().setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        // Loads the uploaded file through HttpRequestClient.getFileUrl and shows a loading
        // placeholder while it downloads.
        Glide.with(this)
                .load(HttpRequestClient.getFileUrl(filePath))
                .centerCrop()
                .placeholder(R.drawable.ic_loading)
                .crossFade()
                .into(imageView);
        // Stores the path on the first item with that property code. A later save then sends it,
        // and the required-field check counts the field as filled.
        for (CardItemModel cardItem : cardItems) {
            if (cardItem.getPropertyCode().equals(code)) {
                cardItem.setPropertyValue(filePath);
                return;
            }
        }
    }

    /**
     * Clears every rendered field, switches image rows back to the text field, hides unbind, sets
     * the button label back to "绑定", then finishes.
     */
    private void deleteSuccess(Message msg) {
        BingoApplication.getInstance().postToast(msg.getData().getString("info"), 0);
        for (String key : cardItemModelMap.keySet()) {
            CardItemModel item =
                    cardItemModelMap.get(key);
            if (item.getEditText() != null) {
                // Clearing the text fires each row's TextWatcher, which also empties the model
                // value. The loop below then clears all models directly.
                item.getEditText().setText("");
                if (item.getInputType() == 5) {
                    item.getEditText().setVisibility(View.VISIBLE);
                    item.getImageView().setVisibility(View.GONE);
                }
            }
        }
        // Covers every item, including those skipped in initListLayout because they have no card
        // code.
        for (CardItemModel cardItem : cardItems) {
            cardItem.setPropertyGroup("");
            cardItem.setPropertyValue("");
        }
        this.findViewById(com.quaviro.ewtplat.R.id.unbind).setVisibility(View.GONE);
        okView.setText("绑定");
        dialog.dismiss();
        // The caller only receives RESULT_CODE in bind-more mode. Otherwise the activity finishes
        // with whatever result was set before.
        if (bindMoreCardFlag) {
            Intent intentOut = new Intent();
            intentOut.putExtra("bindMoreFlag",true);
            setResult(RESULT_CODE,intentOut);
        }
        finish();
    }

    /**
     * After a save the binding exists, so unbind is shown and the button reads "修改" before the
     * activity finishes.
     */
    private void saveSuccess(Message msg) {
        dialog.dismiss();
        this.findViewById(com.quaviro.ewtplat.R.id.unbind).setVisibility(View.VISIBLE);
        okView.setText("修改");
        BingoApplication.getInstance().postToast(msg.getData().getString("info"), 0);
        if (bindMoreCardFlag) {
            Intent intentOut = new Intent();
            intentOut.putExtra("bindMoreFlag",true);
            setResult(RESULT_CODE,intentOut);
        }
        finish();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //修改
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The wait dialog opens before validation and is dismissed again if a required
                // field is empty.
                showDialogLoading();
                boolean flag = true;
                // Stops at the first item with isNotnull == 1 and an empty value, and toasts only
                // that item's label. For example, with items [A optional empty, B required empty,
                // C required empty], only B is reported.
                for (CardItemModel card : cardItems) {
                    if (card.getIsNotnull() == 1) {
                        if (TextUtils.isEmpty(card.getPropertyValue())) {
                            flag = false;
                            Toast.makeText(getActivity(), card.getPropertyLabelName() + "不可以为空！", Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                }
                if (!flag) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } else {
                    // Sends every item, rendered or not. The reply comes back as SAVE_SUCCESS or
                    // TOAST.
                    presenter.saveCardItem(cardItems, code, cardTypeModel.getCardName(),
                            cardTypeModel.getIsUnique());
                }
            }
        });
        //解除绑定
        unbind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This local dialog is the confirmation and hides the wait-dialog field.
                // Confirming opens the wait dialog and asks the presenter to delete, and the reply
                // comes as DELETE_SUCCESS or TOAST.
                AppDialog dialog = new AppDialog.Builder(getActivity())
                        .setMsg(com.quaviro.ewtplat.R.string.unbind_card)
                        .setCancelable(false)
                        .setOk("确认")
                        .setCancel("取消")
                        .setClickListener(new AppDialog.OnClickListener() {
                            @Override
                            public void onOkClick(String input) {
                                showDialogLoading();
                                presenter.delete(cardItems);
                            }

                            @Override
                            public void onCancelClick() {

                            }

                            @Override
                            public void onDismiss() {

                            }
                        })
                        .create();
                dialog.show();
            }
        });
    }

    private void showDialogLoading() {
        // Each call builds a new wait dialog and replaces the field. The result handlers dismiss
        // whichever dialog was stored last.
        dialog = new AppWaitDialog.Builder(getActivity())
                .setMsg(bingo.touch.core.R.string.committing_data_tip)
                .setCancelable(true)
                .create();
        dialog.show();
    }

    /**
     * 初始化各类控件布局，动态添加从服务器获取的数据项
     */
    private void initListLayout() {
        List<ViewGroup> cardLayoutList = new ArrayList<>();
        // Empties the container before rows are added, so a rebuild does not stack a second copy
        // of every row. On the first call the field is still null.
        if (curCardListLayout != null) {
            curCardListLayout.removeAllViews();
        }
        for (final CardItemModel userCardModel : cardItems) {
            // Items with an empty card code get no row and no map entry, but validation and save
            // still include them.
            if (TextUtils.isEmpty(userCardModel.getCardCode())) {
                continue;
            }

            curCardListLayout = (ViewGroup) findViewById(com.quaviro.ewtplat.R.id.card_list_layout);
            cardLayoutList.add(curCardListLayout);

            // Each row gets its own inflated view. The editor is stored on the model so delete,
            // upload and dictionary results can reach it through cardItemModelMap.
            View itemView = inflater.inflate(com.quaviro.ewtplat.R.layout.card_info_item_view, null);
            final TextView name_view = (TextView) itemView.findViewById(com.quaviro.ewtplat.R.id.name_view);
            final EditText value_view = (EditText) itemView.findViewById(com.quaviro.ewtplat.R.id.value_view);
            userCardModel.setEditText(value_view);
            if (userCardModel.getEditText() != null) {
                // Every row first gets email-style text input. Type-3 rows then replace the key
                // listener with a numeric one.
                userCardModel.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            }
            // Keyed by property code. If two items share a code, the later one replaces the
            // earlier, and only it receives upload, delete and dictionary updates.
            cardItemModelMap.put(userCardModel.getPropertyCode(), userCardModel);

            name_view.setText(userCardModel.getPropertyLabelName());
            value_view.setHint(userCardModel.getHint());
            curCardListLayout.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            Log.i("FrameworkType()", userCardModel.getInputType() + "==");

            if (userCardModel.getInputType() == 2) {
                // Each branch sets the stored text before adding its watcher, so filling the field
                // does not write back into the model.
                value_view.setText(userCardModel.getPropertyValue());

                value_view.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        userCardModel.setPropertyValue(editable.toString());

                    }
                });
                // The picker starts from the stored value parsed with AppGlobal.sdf2. If parsing
                // fails, for example on an empty value, it starts from the current date.
                View.OnClickListener selectDateListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Date date;
                        try {
                            date = AppGlobal.sdf2.parse(userCardModel.getPropertyValue());
                        } catch (Exception e) {
                            e.printStackTrace();
                            date = new Date();
                        }
                        new SlideDateTimePicker.Builder(getSupportFragmentManager())
                                .setListener(new SlideDateTimeListener() {
                                    @Override
                                    public void onDateTimeSet(Date date) {
                                        // The chosen date is formatted with sdf2 into the field.
                                        // The watcher above then copies it into the model.
                                        value_view.setText(date == null ? "" : AppGlobal.sdf2.format(date));
                                    }
                                })
                                .setInitialDate(new Date())
                                .setMinDate(new Date(System.currentTimeMillis()))
                                .setIs24HourTime(true)
                                .setTheme(2)
                                .setInitialDate(date)
                                .setNeedTime(false)
                                .setMinDate(new Date((long) 0)).build()
                                .show();
                    }
                };
                // The field is read-only, so a date can only come from the picker. Tapping either
                // the row or the field opens it.
                ViewUtil.makeReadOnlyTextView(value_view);
                itemView.setOnClickListener(selectDateListener);
                value_view.setOnClickListener(selectDateListener);

            } else if (userCardModel.getInputType() == 3) {
                // DigitsKeyListener(false, true) accepts digits and a decimal point but no sign.
                value_view.setKeyListener(new DigitsKeyListener(false, true));
                value_view.setText(userCardModel.getPropertyValue());
                value_view.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                        userCardModel.setPropertyValue(editable.toString());

                    }
                });
            } else if (userCardModel.getInputType() == 4) {
                // For dictionary rows the stored value is a code and the field shows the matching
                // text. If the lookup fails or finds nothing, the field stays blank.
                String cardType = userCardModel.getPropertyValue();
                if (cardType != null) {
                    DictionaryModel cardTypeModel = null;
                    try {
                        cardTypeModel = DictionaryModel.getTextByCode(cardType, userCardModel.getDictCode());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (cardTypeModel != null) {
                        if (cardTypeModel.getText() != null)
                            value_view.setText(cardTypeModel.getText());
                    }
                }
                value_view.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                        // Maps the shown text back to its code and stores the code. If the text
                        // matches no entry, the value becomes an empty string.
                        DictionaryModel dictCardtype = DictionaryModel.getTextByText(editable.toString(), userCardModel.getDictCode() + "");

                        if (dictCardtype != null) {
                            userCardModel.setPropertyValue(dictCardtype.getCode() + "");
                        } else {
                            userCardModel.setPropertyValue("");
                        }
                    }
                });
                // Opens the dictionary picker with this item's name and dictionary code. The
                // chosen entry comes back through onActivityResult.
                View.OnClickListener selectDateListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), JmtCommonDictActivity.class);
                        intent.putExtra("TITLEP", "" + userCardModel.getPropertyName());
                        intent.putExtra("TYPECODE", "" + userCardModel.getDictCode());
                        startActivityForResult(intent, RESULTCODE);
                    }
                };
                ViewUtil.makeReadOnlyTextView(value_view);
                itemView.setOnClickListener(selectDateListener);
                value_view.setOnClickListener(selectDateListener);
                /////////////////////////////////图片/////////////////////////////////////////////////
            } else if (userCardModel.getInputType() == 5) {
                // Image rows keep both views on the model. When a stored path exists, the image is
                // shown and the text field is hidden.
                final ImageView img = (ImageView) itemView.findViewById(com.quaviro.ewtplat.R.id.img);
                userCardModel.setImageView(img);
                userCardModel.setEditText(value_view);
                if (!TextUtils.isEmpty(userCardModel.getPropertyValue())) {
                    Glide.with(this)
                            .load(HttpRequestClient.getFileUrl(userCardModel.getPropertyValue()))
                            .centerCrop()
                            .placeholder(R.drawable.ic_loading)
                            .error(R.drawable.progress_dialog_error)
                            .crossFade()
                            .into(img);
                    value_view.setVisibility(View.GONE);
                    img.setVisibility(View.VISIBLE);
                }
                // The property code is captured so the crop callback and upload reply can find
                // this row again.
                final String code = userCardModel.getPropertyCode() + "";
                View.OnClickListener selectDateListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PictureActionSheet pictureActionSheet = new PictureActionSheet(getActivity());
                        // The action sheet supplies a local file path, which is turned into a file
                        // URI and handed to the crop step.
                        pictureActionSheet.show(getActivity(), new Method.Action1<String>() {
                            @Override
                            public void invoke(String pathTemp) {
                                final Uri uri = Uri.fromFile(new File(pathTemp));
                                cutPicture(uri, code);
                            }
                        });
                    }
                };
                ViewUtil.makeReadOnlyTextView(value_view);
                itemView.setOnClickListener(selectDateListener);
                value_view.setOnClickListener(selectDateListener);
                img.setOnClickListener(selectDateListener);
                value_view.setText(userCardModel.getPropertyValue());
                value_view.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                        userCardModel.setPropertyValue(editable.toString());

                    }
                });
            } else {
                value_view.setText(userCardModel.getPropertyValue());

                value_view.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                        userCardModel.setPropertyValue(editable.toString());

                    }
                });
            }

        }


        // The button bar appears only when there are items. If any item already has a value, the
        // card counts as bound: the label becomes "修改" and unbind is shown.
        if (cardItems.size() > 0) {
            findViewById(com.quaviro.ewtplat.R.id.btn_layout).setVisibility(View.VISIBLE);
            for (CardItemModel item : cardItems) {
                if (!TextUtils.isEmpty(item.getPropertyValue())) {
                    okView.setText("修改");
                    findViewById(com.quaviro.ewtplat.R.id.unbind).setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
    }


    /**
     * 字典选择页返回后，回填所选字典项的文本
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every rendered item whose dictionary code matches the returned model gets its text. The
        // row's watcher then converts that text back to a code.
        if (resultCode == RESULTCODE) {
            DictionaryModel serializable = (DictionaryModel) data.getSerializableExtra("MODEL");
            for (String key : cardItemModelMap.keySet()) {
                CardItemModel item = cardItemModelMap.get(key);
                String dictCode = serializable.getDictCode();
                if (item.getDictCode() != null
                        && item.getDictCode().equals(dictCode)
                        && item.getEditText() != null) {
                    if (serializable.getText() != null)
                        item.getEditText().setText(serializable.getText());
                }
            }
            return;
        }

    }

    /**
     * 裁剪图片
     *
     * @param uri
     */
    private void cutPicture(Uri uri, final String code) {
        // Asks the system crop action for a square 180×180 image. return-data makes the cropped
        // bitmap arrive in the "data" extra.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 180);
        intent.putExtra("outputY", 180);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, getActivity().new ActivityResultAction() {
            @Override
            public void run(Integer requestCode, Integer resultCode, Intent data) {
                if (data != null) {
                    Bundle extras = data.getExtras(); // get bundled data
                    if (extras != null) {
                        // The bitmap is written as JPEG at quality 100 to
                        // PictureActionSheet.TEMP_CAMERA_CUT_SAVE_PATH. The file must be written
                        // and closed before saveFile runs, since only the property code is passed
                        // there.
                        bitmap = extras.getParcelable("data");
                        if (bitmap != null) {
                            File myCaptureFile = new File(PictureActionSheet.TEMP_CAMERA_CUT_SAVE_PATH);
                            BufferedOutputStream bos;
                            try {
                                bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                                bos.flush();
                                bos.close();
                                showDialogLoading();
                                // The upload reply arrives as UPLOAD_SUCCESS carrying this code.
                                // If writing the file throws, the trace is printed and no upload
                                // starts.
                                presenter.saveFile(code);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
            }
        });
    }
}
