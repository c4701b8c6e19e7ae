/*
 * Lets the logged-in user view and edit their personal profile and submit it for saving. The user
 * model is loaded before the screen is built; each text field writes its trimmed text back into
 * that model as it changes, and the sex, marriage and nation rows open a dictionary picker whose
 * result is written in onActivityResult. Tapping ok runs the name, ID and pinyin checks, shows a
 * wait dialog and hands the model to the presenter. Outcomes come back to the handler as what 0 or
 * 1, and only a success message stores the model locally. The dialog must be shown before any such
 * message arrives.
 */
package com.quaviro.sled.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.CommonStatic;
import com.quaviro.sled.model.DictionaryModel;
import com.quaviro.sled.model.UserModel;
import com.quaviro.sled.presenter.ISaveUserInfoPresenter;
import com.quaviro.sled.presenter.impl.SaveUserInfoPresenter;
import com.quaviro.sled.util.CheckUtil;
import com.quaviro.sled.util.SharedPrefManager;
import com.quaviro.sled.util.TransToPinYin;
import com.quaviro.view.AppWaitDialog;
import com.quaviro.view.ViewUtil;

import java.util.List;

public class JMTUserInfoActivity extends JMTBaseActivity {
    protected View backView;
    protected EditText cardNumView;
    protected EditText birthPlace;
    protected EditText regaddress;
    protected EditText curaddress;
    protected ViewGroup listLayout;
    protected EditText name;
    protected EditText socialNum;
    protected EditText chineseSurname;
    protected EditText chineseName;
    protected EditText spellSurname;
    protected EditText spellName;
    protected View ok_view;
    protected TextView sex;
    protected TextView marriageStatus;
    protected TextView nation;

    /**
     * Loaded once in initData and then shared by every watcher, validator and picker result; the
     * form edits this object directly, and it is what gets passed to the presenter and saved.
     */
    protected UserModel userModel;
    /**
     * Used as request codes for startActivityForResult, not result codes; onActivityResult
     * switches on requestCode with these values.
     */
    private final static int RESULTCODE_NATION = 30;
    private final static int RESULTCODE_SEX = 40;
    private final static int RESULTCODE_MARRIAGE = 50;
    /**
     * Message.what values the handler expects; each message carries its text in the Bundle under
     * "success" or "error" respectively.
     */
    private final static int SUCCESS = 1;
    private final static int ERROR = 0;

    /**
     * Created in onCreate with this activity's handler, so its outcome messages are expected to
     * arrive through that handler.
     */
    private ISaveUserInfoPresenter presenter;
    /**
     * Created only when ok passes validation; finishSaveUserInfo dismisses it without a null
     * check, so a message before that first submit would fail there.
     */
    private AppWaitDialog dialog;
    /**
     * Holds the last picked dictionary entry; it is overwritten on every picker result.
     */
    private DictionaryModel serializable;

    /**
     * Built with the no-argument Handler constructor while the activity is constructed, so it
     * binds to the main thread's looper and finishSaveUserInfo runs on the UI thread where it may
     * touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ERROR:
                    // A missing key yields null from getString, which then reaches showTip as the
                    // toast text.
                    finishSaveUserInfo(ERROR, msg.getData().getString("error"));
                    break;
                case SUCCESS:
                    finishSaveUserInfo(SUCCESS, msg.getData().getString("success"));
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    /**
     * initData runs before super.onCreate so userModel is already set when base-class setup
     * happens; without a user the activity still calls super.onCreate, which Android requires, and
     * then shows a login prompt and finishes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //初始化数据
        if (!initData()) {
            super.onCreate(savedInstanceState);
            showTip(getResources().getString(R.string.toast_please_login));
            finish();
        } else {
            // Made before super.onCreate so it exists by the time base-class setup runs.
            presenter = new SaveUserInfoPresenter(this, handler);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.user_info_activity);
        }

    }

    /**
     * A non-cancelable wait dialog, so the user cannot dismiss it while a save is pending; only
     * finishSaveUserInfo dismisses it.
     */
    private void showDialogLoading() {
        dialog = new AppWaitDialog.Builder(getActivity())
                .setMsg(bingo.touch.core.R.string.committing_data_tip)
                .setCancelable(false).create();
        dialog.show();
    }

    /**
     * Looks up the model by the stored user id; returns false when no model matches, which makes
     * onCreate close the screen.
     */
    protected boolean initData() {
        String userid = SharedPrefManager.getInstance(this).getUserId();
        userModel = UserModel.getById(userid);
        return userModel != null;
    }

    /**
     * Binds every field, then fills them from the model via initListLayout, so the views must be
     * found before that call.
     */
    @Override
    protected void initViews() {
        super.initViews();
        View head_bar_layout = findViewById(bingo.touch.core.R.id.head_bar_layout);
        // colorValue is inherited; parseColor throws if it is not a valid color string.
        head_bar_layout.setBackgroundColor(Color.parseColor(colorValue));
        backView = findViewById(bingo.touch.core.R.id.back_view);
        ok_view = findViewById(bingo.touch.core.R.id.ok_view);
        listLayout = findViewById(R.id.list_layout);
        cardNumView = findViewById(R.id.card_num);
        birthPlace = findViewById(R.id.birthPlace);
        regaddress = findViewById(R.id.regaddress);
        curaddress = findViewById(R.id.curaddress);
        name = findViewById(R.id.name);
        socialNum = findViewById(R.id.socialNum);

        chineseSurname = findViewById(R.id.chineseSurname);
        chineseName = findViewById(R.id.chineseName);
        spellSurname = findViewById(R.id.spellSurname);
        spellName = findViewById(R.id.spellName);

        sex = findViewById(R.id.sex);
        marriageStatus = findViewById(R.id.marriageStatus);
        nation = findViewById(R.id.nation);
        // Fills the fields from userModel; as a side effect getSex and getNation may write default
        // codes into the model.
        initListLayout();
    }

    /**
     * Reuses the inherited toast instance, so a new tip replaces the text of one still showing
     * instead of stacking.
     */
    private void showTip(String str) {
        toast.setText(str);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Each editable field gets a length filter and a watcher that stores the trimmed text into
     * userModel. The model therefore always mirrors the form, and validation on ok reads the
     * model, not the views.
     */
    @Override
    protected void initListeners() {
        super.initListeners();
        //chineseSurname
        chineseSurname.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        chineseSurname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Stored trimmed, so " 张" and "张" are the same surname for the checks on ok.
                userModel.setChineseSurname(editable.toString().trim());

                // Setting the spell surname text passes it through that field's own filters and
                // watcher, so the generated pinyin also lands in userModel's spell surname.
                String spell = TransToPinYin.transToPinYin(editable.toString().trim());
                spellSurname.setText(spell);
            }
        });
        // Checks run top to bottom and stop at the first failure with a tip; the presenter is only
        // called if every check passes. Empty fields skip their check, so a blank form passes and
        // is submitted.
        ok_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ID number is only validated when present; an empty one is allowed.
                if (!TextUtils.isEmpty(userModel.getCardNum())) {
                    if (!CheckUtil.personIdValidation(userModel.getCardNum())) {
                        showTip("身份证号格式错误");
                        return;
                    }
                }
                // Full name, when present, must pass isChinese before any surname or given-name
                // comparison below.
                if (!TextUtils.isEmpty(userModel.getFullName())) {
                    boolean chinese = CheckUtil.isChinese(userModel.getFullName());
                    if (!chinese) {
                        showTip("请输入正确的中文姓名！");
                        return;
                    }
                }

                // Surname set but given name empty: the full name must exist and its first
                // character must equal the surname, e.g. full name "张三" with surname "张" passes,
                // while surname "欧阳" can never equal one character and is rejected.
                if (!TextUtils.isEmpty(userModel.getChineseSurname())) {
                    if (TextUtils.isEmpty(userModel.getChineseName())) {
                        if (TextUtils.isEmpty(userModel.getFullName())) {
                            showTip("请先输入姓名");
                            return;
                        }
                        boolean chinese = CheckUtil.isChinese(userModel.getChineseSurname());
                        if (!chinese) {
                            showTip("请输入正确的中文姓！");
                            return;
                        } else {
                            // Safe from index errors because the empty-name case returned above,
                            // so fullName has at least one character.
                            String fullName = userModel.getFullName().substring(0, 1);

                            if (fullName != null && !fullName.equals(userModel.getChineseSurname())) {
                                showTip("输入的姓氏和姓名不一致");
                                return;
                            }
                        }
                    }
                }
                // Given name set but surname empty: everything after the first character of the
                // full name must equal the given name, e.g. "张三" gives "三".
                if (TextUtils.isEmpty(userModel.getChineseSurname())) {
                    if (!TextUtils.isEmpty(userModel.getChineseName())) {
                        if (TextUtils.isEmpty(userModel.getFullName())) {
                            showTip("请先输入姓名");
                            return;
                        }
                        String fullName = userModel.getFullName();
                        // For a one-character full name this yields "", which matches no non-empty
                        // given name, so the check fails.
                        String substring = fullName.substring(1, fullName.length());
                        boolean chinese = CheckUtil.isChinese(userModel.getChineseName());
                        if (!chinese) {
                            showTip("请输入正确的中文名！");
                            return;
                        } else {
                            if (substring != null && !substring.equals(userModel.getChineseName())) {
                                showTip("输入的名字和姓名不一致");
                                return;
                            }
                        }
                    }
                }
                // Both parts set: their plain concatenation must equal the full name exactly, e.g.
                // "张" + "三" equals "张三".
                if (!TextUtils.isEmpty(userModel.getChineseName()) && !TextUtils.isEmpty(userModel.getChineseSurname())) {
                    if (TextUtils.isEmpty(userModel.getFullName())) {
                        showTip("请先输入姓名");
                        return;
                    } else {
                        String replace = userModel.getChineseSurname() + userModel.getChineseName();
                        if (!replace.equals(userModel.getFullName())) {
                            showTip("姓名不一致，请重新输入！");
                            return;
                        }
                    }

                }

                if (!TextUtils.isEmpty(userModel.getChineseName()) && !TextUtils.isEmpty(userModel.getChineseSurname())) {
                    if (TextUtils.isEmpty(userModel.getFullName())) {
                        showTip("请先输入姓名");
                        return;
                    }
                }
                //校验拼音
                if (!TextUtils.isEmpty(userModel.getSpellName())) {
                    if (TextUtils.isEmpty(userModel.getFullName())) {
                        showTip("请先输入姓名");
                        return;
                    } else {
                        // Pinyin fields are only checked for letters, not compared with the
                        // Chinese name; they also require a full name to exist.
                        boolean letter = CheckUtil.isLetter(userModel.getSpellName());
                        if (!letter) {
                            showTip("请输入正确的拼音名！");
                            return;
                        }
                    }
                }
                if (!TextUtils.isEmpty(userModel.getSpellSurname())) {
                    if (TextUtils.isEmpty(userModel.getFullName())) {
                        showTip("请先输入姓名");
                        return;
                    } else {
                        boolean letter = CheckUtil.isLetter(userModel.getSpellSurname());
                        if (!letter) {
                            showTip("请输入正确的拼音姓！");
                            return;
                        }
                    }
                }
                // The dialog is shown before the presenter call so it exists when the outcome
                // message reaches finishSaveUserInfo.
                showDialogLoading();
                presenter.doBusiness(userModel);
            }
        });
        // Calls onBackPressed and then finish, leaving the screen without submitting; unsaved
        // edits remain only in the in-memory model.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
        // Stores every change into the model; the ID is validated only when ok is tapped.
        cardNumView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                userModel.setCardNum(editable.toString().trim());
            }
        });
        // Limits the ID to 18 characters, then rejects the whole inserted chunk unless
        // CheckUtil.isNumOrLetter accepts it.
        cardNumView.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(18),
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // Returning "" discards the whole insertion and returning source keeps it
                        // as is, so a paste with one bad character is dropped entirely.
                        boolean numOrLetter = CheckUtil.isNumOrLetter(source.toString());
                        if (!numOrLetter) {
                            return "";
                        }
                        return source;
                    }
                }
        });
        //出生地
        birthPlace.setFilters(new InputFilter[]{new InputFilter.LengthFilter(60)});
        // Addresses and birthplace share the same pattern: a 60-character limit and a watcher
        // writing the trimmed text to the model.
        birthPlace.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                userModel.setBirthPlace(editable.toString().trim());
            }
        });
        //regaddress
        regaddress.setFilters(new InputFilter[]{new InputFilter.LengthFilter(60)});
        regaddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                userModel.setRegaddress(editable.toString().trim());
            }
        });
        //curaddress
        curaddress.setFilters(new InputFilter[]{new InputFilter.LengthFilter(60)});
        curaddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                userModel.setCuraddress(editable.toString().trim());
            }
        });
        //社会保险号
        socialNum.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(18),
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        boolean numOrLetter = CheckUtil.isNumOrLetter(source.toString());
                        if (!numOrLetter) {
                            return "";
                        }
                        return source;
                    }
                }
        });
        // The social insurance number has no check on ok; only the input filter above limits what
        // can be typed.
        socialNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                userModel.setSocialNum(editable.toString().trim());

            }
        });
        //性别
        sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the dictionary picker for type code "SEX"; the picked entry comes back in
                // onActivityResult under request code RESULTCODE_SEX.
                Intent intent = new Intent(getActivity(), JmtCommonDictActivity.class);
                intent.putExtra("TITLEP", "性别");
                intent.putExtra("TYPECODE", "SEX");
                startActivityForResult(intent, RESULTCODE_SEX);
            }
        });
        // The watchers on the three picker rows do nothing; their model values are set in
        // onActivityResult, not from the shown text.
        sex.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        //姓名
        name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        // Writes the full name that every name check on ok compares against.
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                userModel.setFullName(editable.toString().trim());
            }
        });
        //婚姻
        marriageStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), JmtCommonDictActivity.class);
                intent.putExtra("TITLEP", "婚姻状况");
                intent.putExtra("TYPECODE", "MARRY");
                startActivityForResult(intent, RESULTCODE_MARRIAGE);
            }
        });
        marriageStatus.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        //民族
        nation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), JmtCommonDictActivity.class);
                intent.putExtra("TITLEP", "民族");
                intent.putExtra("TYPECODE", "NATION");
                startActivityForResult(intent, RESULTCODE_NATION);
            }
        });
        nation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The given name mirrors the surname handling: store the trimmed text, then fill spellName
        // with its pinyin.
        chineseName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        chineseName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                userModel.setChineseName(editable.toString().trim());

                // As with the surname, setText passes through spellName's filters and watcher, so
                // the model's spell name follows.
                String spell = TransToPinYin.transToPinYin(editable.toString().trim());
                spellName.setText(spell);
            }
        });
        //拼音姓
        spellSurname.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100),
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // Only chunks that CheckUtil.isLetter accepts are kept; this also applies
                        // to the pinyin set by the Chinese-name watchers.
                        boolean numOrLetter = CheckUtil.isLetter(source.toString());
                        if (!numOrLetter) {
                            return "";
                        }
                        return source;
                    }
                }
        });
        spellSurname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                userModel.setSpellSurname(editable.toString().trim());
            }
        });
        spellName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100),
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        boolean numOrLetter = CheckUtil.isLetter(source.toString());
                        if (!numOrLetter) {
                            return "";
                        }
                        return source;
                    }
                }
        });
        spellName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                userModel.setSpellName(editable.toString().trim());
            }
        });
    }

    /**
     * On SUCCESS the in-memory model is stored locally; on ERROR nothing is saved, but the dialog
     * is dismissed and the message text shown in both cases.
     */
    private void finishSaveUserInfo(int what, String str) {
        switch (what) {
            case SUCCESS:
                userModel.save();
                break;
            default:
                break;
        }
        // Requires showDialogLoading to have run first, since dialog is only assigned there.
        dialog.dismiss();
        showTip(str);
    }


    //初始化数据
    protected void initListLayout() {
        // Fills every field from the model, applies the list row style, then locks fields by rank.
        if (userModel != null) {
            cardNumView.setText(userModel.getCardNum());
            sex.setText(getSex());
            birthPlace.setText(userModel.getBirthPlace());
            regaddress.setText(userModel.getRegaddress());
            curaddress.setText(userModel.getCuraddress());
            name.setText(userModel.getFullName());
            marriageStatus.setText(getMarriage());
            nation.setText(getNation());
            socialNum.setText(userModel.getSocialNum());
            chineseSurname.setText(userModel.getChineseSurname());
            chineseName.setText(userModel.getChineseName());
            spellSurname.setText(userModel.getSpellSurname());
            spellName.setText(userModel.getSpellName());
            ViewUtil.setItemStyle(listLayout, CommonStatic.BG_RES2);
            // Rank decides which identity fields stay editable; see limitEditButton.
            int rank = userModel.getRank();
            limitEditButton(rank);
        }
    }
    //限制编辑
    private void limitEditButton(int rank) {
        // Ranks above 2 lock ID, name, nation and sex, e.g. rank 3 locks them and rank 2 unlocks
        // them; marriage and the other fields stay editable at any rank.
        if (rank > 2) {
            cardNumView.setEnabled(false);
            name.setEnabled(false);
            nation.setEnabled(false);
            sex.setEnabled(false);
        } else {
            cardNumView.setEnabled(true);
            name.setEnabled(true);
            nation.setEnabled(true);
            sex.setEnabled(true);
        }
    }
 /**
  * Turns the stored sex code into display text. Empty code picks the first "SEX" dictionary entry
  * and writes its code into the model. "M" or "W" is looked up in the dictionary, and "1"/"2" map
  * to fixed text. Any other code returns null, which shows an empty row.
  */
 public String getSex() {
        String sex = userModel.getSex();
        String text = null;
        List<DictionaryModel> sexModels = DictionaryModel.getList("SEX");
        // Needs at least one "SEX" entry, since get(0) fails on an empty list.
        if (TextUtils.isEmpty(sex)) {
            text = sexModels.get(0).getText();
            userModel.setSex(sexModels.get(0).getCode());
            //性别编码    M、W
        } else if ("M".equals(sex) || "W".equals(sex)) {
            // The loop does not stop at a match, so the last entry with that code wins; no match
            // leaves text null.
            for (DictionaryModel m : sexModels) {
                if (sex.equals(m.getCode())) {
                    text = m.getText();
                }
            }
        } else {
            //性别编码    1 2
            if ("1".equals(sex) || "2".equals(sex)) {
                // "1" shows 男 and "2" shows 女 without consulting the dictionary, and the stored
                // code is left unchanged.
                if ("2".equals(sex)) {
                    text = "女";
                } else if ("1".equals(sex)) {
                    text = "男";
                }
            }
        }
        return text;
    }

    /*
 * 获取婚姻状态
 * */
    public String getMarriage() {
        // Empty or unknown codes give "", and the model is not changed.
        String marriage = userModel.getMarriage();
        String text = "";
        if (!TextUtils.isEmpty(marriage)) {
            // Looks up the display text for the stored code in the "MARRY" list; a null result
            // means the code is not in the dictionary.
            DictionaryModel dict = DictionaryModel.getTextByCode(marriage, "MARRY");
            if (dict != null) {
                text = dict.getText();
            }
        }
        return text;
    }

    //获取民族
    public String getNation() {
        // Turns the nation code into display text, defaulting to the first "NATION" entry; like
        // getSex it needs that list to be non-empty.
        String nation = userModel.getNation();
        String text;
        List<DictionaryModel> models = DictionaryModel.getList("NATION");
        // An empty code shows the first entry's text, but unlike the unknown-code branch it does
        // not write that code into the model.
        if (TextUtils.isEmpty(nation)) {
            text = models.get(0).getText();
        } else {
            DictionaryModel dict = DictionaryModel.getTextByCode(nation, "NATION");
            if (dict != null) {
                text = dict.getText();
            } else {
                // An unknown code is replaced in the model by the first entry's code, so a later
                // save sends that default.
                userModel.setNation(models.get(0).getCode());
                text = models.get(0).getText();
            }
        }
        return text;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only data presence is checked, not resultCode; a picker closed without returning an
        // Intent changes nothing.
        if (data != null) {
            // Expects a DictionaryModel under "MODEL"; its code goes into userModel and its text
            // into the matching row.
            serializable = (DictionaryModel) data.getSerializableExtra("MODEL");
            switch (requestCode) {
                case RESULTCODE_NATION:
                    userModel.setNation(serializable.getCode());
                    nation.setText(serializable.getText());
                    break;
                case RESULTCODE_SEX:
                    userModel.setSex(serializable.getCode());
                    sex.setText(serializable.getText());
                    break;
                case RESULTCODE_MARRIAGE:
                    userModel.setMarriage(serializable.getCode());
                    marriageStatus.setText(serializable.getText());
                    break;
            }
        }
    }

}
