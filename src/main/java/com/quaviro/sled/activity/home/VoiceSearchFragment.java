/*
 * Fragment for voice search: it drives a cloud speech recognizer, shows the speaking volume while
 * listening, and on the final result saves the phrase to a short history and opens the search list
 * with it. initViews creates the recognizer, starts the bouncing arrow animation, renders history
 * or default suggestions on the first layout pass, and registers the history-clear receiver that
 * onDestroy unregisters. startOfSpeech and stopOfSpeech use the recognizer and animator that
 * initViews creates, so they must come after it. Recognizer callbacks go through mRecoListener
 * into printResult, while Save, cleanHistory and updateData keep the stored history and the
 * rendered rows in step.
 */
package com.quaviro.sled.activity.home;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.activity.JMTTabItemFragment;
import com.quaviro.sled.activity.JmtAppSearchListActivity;
import com.quaviro.sled.util.JsonParser;
import com.quaviro.sled.widget.VoiceProgressView;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音搜索识别
 */

public class VoiceSearchFragment extends JMTTabItemFragment {

    private SpeechRecognizer mIat;
    /**
     * Partial results keyed by their "sn" field; being a LinkedHashMap, iteration follows arrival
     * order, so joining the values rebuilds the sentence, and a repeated sn replaces its text in
     * place.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    /**
     * Looping arrow animation; stopped while listening and restarted when listening stops.
     */
    private AnimatorSet set;

    private TextView tipTitle;
    private LinearLayout linearLayout;
    private ImageView imgArrowDown;
    private View goSearch;
    private TextView longClick;
    private View noSpeakTip;
    private VoiceProgressView voiceChange;
    private SharedPreferences sp;

    /**
     * Preferences file and key holding the history as one comma-joined string with a trailing
     * comma, for example "a,b,c,".
     */
    private static String HISTORY_SP = "history_say";
    private static String HISTORY_KEY = "history_say_key";
    /**
     * Caps both the number of stored history entries and the number of rows drawn.
     */
    private int maxAccount = 6;

    @Override
    public View onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_voice_translate, container, false);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        super.initViews();
        initIatinvisble();
        this.longClick = (TextView) findViewById(R.id.long_click);
        this.goSearch = findViewById(R.id.go_search);
        this.noSpeakTip = findViewById(R.id.no_speak_tip);
        this.linearLayout = (LinearLayout) findViewById(R.id.linearlayout);
        this.tipTitle = (TextView) findViewById(R.id.say_what_tip_title);
        this.voiceChange = (VoiceProgressView) findViewById(R.id.voice_change);
        this.sp = getActivity().getSharedPreferences(HISTORY_SP, Context.MODE_PRIVATE);
        this.imgArrowDown = (ImageView) findViewById(R.id.image_arrow_down);
        set = new AnimatorSet();
        // The arrow moves 15 px down and back while fading from 0.3 to 1 alpha; both animators
        // share the 2000 ms set duration and repeat without end.
        ObjectAnimator animatorTranslation = ObjectAnimator.ofFloat(imgArrowDown, "translationY", 0, 15f, 0);
        animatorTranslation.setRepeatCount(ValueAnimator.INFINITE);
        animatorTranslation.setRepeatMode(ValueAnimator.RESTART);
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(imgArrowDown, "alpha", 0.3f, 0.7f, 1f);
        animatorAlpha.setRepeatCount(ValueAnimator.INFINITE);
        animatorAlpha.setRepeatMode(ValueAnimator.RESTART);
        set.play(animatorTranslation).with(animatorAlpha);
        set.setDuration(2000);
        set.start();

        // The rows are built on the first layout pass only; the listener stays attached, so the
        // flag keeps later layouts from rebuilding them again.
        this.linearLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            boolean isFirst = true;

            @Override
            public void onGlobalLayout() {
                if (isFirst) {
                    isFirst = false;
                    updateData();
                }
            }
        });

        // Registered here and unregistered in onDestroy, so the clear broadcast refreshes this
        // fragment only while it exists.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(JmtAppSearchListActivity.CLEAR_HISTORY);
        registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        this.goSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), JmtAppSearchListActivity.class);
                startActivity(intent);
            }
        });
    }

    public void startOfSpeech() {
        // Ends the arrow animation, hides the no-speech tip and drops earlier partial results so a
        // new utterance starts from an empty map.
        if (set.isRunning()) {
            set.end();
        }
        this.noSpeakTip.setVisibility(View.GONE);
        mIatResults.clear();
        mIat.startListening(mRecoListener);
        Log.i("xxxx",mIat + "");
    }

    public void stopOfSpeech() {
        // Null checks let this run even if the recognizer or animator was never created; the
        // animation restarts only if it is not already running.
        if (null != mIat && mIat.isListening()) {
            mIat.stopListening();
        }
        if (null != set && !set.isRunning()) {
            set.start();
        }
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(JmtAppSearchListActivity.CLEAR_HISTORY)) {
                cleanHistory();
            }
        }
    };

    private void initIatinvisble() {
        // Cloud Mandarin dictation at 16000 Hz; the recorded audio is also written as a wav file
        // under the external storage directory at /msc/iat.wav.
        mIat = SpeechRecognizer.createRecognizer(getActivity(), null);
        // 设置听写引擎
        mIat.setParameter(SpeechConstant.DOMAIN, "iat");
        mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        mIat.setParameter(SpeechConstant.ACCENT, "mandarin ");
        mIat.setParameter(SpeechConstant.SAMPLE_RATE, "16000");
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter(SpeechConstant.VAD_BOS, "5000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter(SpeechConstant.VAD_EOS, "1800");
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter(SpeechConstant.ASR_PTT, "0");
        mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }


    private RecognizerListener mRecoListener = new RecognizerListener() {

        // The volume value drives the progress view, and the label switches to the release-to-send
        // prompt while audio arrives.
        @Override
        public void onVolumeChanged(int i, byte[] bytes) {
            longClick.setText("松开完成发送");
            voiceChange.setProcess(i);
            Log.i("xxxx", "正在说话");
        }

        @Override
        public void onResult(final RecognizerResult results, boolean isLast) {
            voiceChange.setProcess(0);
            printResult(results, isLast);
        }

        @Override
        public void onError(SpeechError speechError) {
            speechError.getPlainDescription(true);
            noSpeakTip.setVisibility(View.VISIBLE);
            voiceChange.setProcess(0);
            longClick.setText("长按说话");
        }

        @Override
        public void onBeginOfSpeech() {
            Log.i("xxxx", "开始说话");
            noSpeakTip.setVisibility(View.GONE);
            longClick.setText("长按说话");
        }

        @Override
        public void onEndOfSpeech() {
            voiceChange.setProcess(0);
            longClick.setText("长按说话");
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }

    };

    private void printResult(RecognizerResult results, boolean isLast) {
        // The text comes from JsonParser, while the sn is read separately; if the JSON cannot be
        // parsed, sn stays null and the text is stored under a null key, which LinkedHashMap
        // allows.
        String text = JsonParser.parseIatResult(results.getResultString());
        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }

        String words = resultBuffer.toString();
        // Only the final callback with non-empty text saves the phrase and opens the search list,
        // passing the whole joined sentence as "search.keywords".
        if (isLast && (words.length() > 0)) {
            noSpeakTip.setVisibility(View.GONE);
            longClick.setText("长按说话");
            Save(words);
            Intent intent = new Intent(getActivity(), JmtAppSearchListActivity.class);
            intent.putExtra("search.keywords", words);
            startActivity(intent);
        }


    }

    /**
     * Appends text to the comma-joined history unless an equal entry exists, then drops the oldest
     * entry once there are more than maxAccount; with six entries a..f, saving g gives seven, so
     * the loop keeps indices 1 to 6 and stores "b,c,d,e,f,g,".
     */
    private void Save(String text) {
        String save_Str = this.sp.getString(HISTORY_KEY, "");
        // An empty history splits into one empty string, which never equals a recognized phrase
        // because printResult only saves non-empty text.
        String[] hisArrays = save_Str.split(",");
        for (int i = 0; i < hisArrays.length; i++) {
            if (hisArrays[i].equals(text)) {
                return;
            }
        }
        StringBuilder sb = new StringBuilder(save_Str);
        sb.append(text + ",");
        // split drops the trailing empty piece, so the length is the true entry count.
        String[] newArrays = sb.toString().split(",");
        if (newArrays.length > maxAccount) {
            save_Str = "";
            for (int i = 1; i < newArrays.length && i < maxAccount + 1; i++) {
                save_Str = save_Str + newArrays[i] + ",";
            }
            sb = new StringBuilder(save_Str);
        }
        sp.edit().putString(HISTORY_KEY, sb.toString()).commit();
        // Redraws the rows so the new entry shows at once.
        updateData();
    }

    public void cleanHistory() {
        // clear removes every key in the history preferences file, not just HISTORY_KEY, and the
        // redraw then falls back to the default suggestions.
        SharedPreferences.Editor editor = this.sp.edit();
        editor.clear();
        editor.commit();
        updateData();
    }

    public void updateData() {
        String history = this.sp.getString(HISTORY_KEY, "");
        String[] mHistoryArr = history.split(",");
        // An empty stored string shows the fixed suggestions under the "you can say" title;
        // otherwise the stored entries are shown under the "you once said" title.
        if (TextUtils.isEmpty(history) || mHistoryArr.length <= 0) {
            this.tipTitle.setText("你可以这样说");
            String[] array = {"身份证丢了怎么办", "出入境", "户口迁移", "机动车违规", "港澳通行证"};
            init(linearLayout, array, TypeKind.NORMAL);
        } else {
            tipTitle.setText("你曾这么说");
            String[] array = new String[mHistoryArr.length];
            for (int i = 0; i < mHistoryArr.length; i++) {
                // Entries longer than 10 characters are cut to their first 9, so a 12-character
                // phrase shows 9; the cut text is also what a click on that row searches for.
                if (mHistoryArr[i].length() > 10) {
                    mHistoryArr[i] = mHistoryArr[i].substring(0, 9);
                }
                array[i] = mHistoryArr[i];
            }
            init(linearLayout, array, TypeKind.OTHER);
        }
    }

    private void init(LinearLayout layout, String[] array, TypeKind kind) {
        // Removing old rows first keeps repeated updateData calls from stacking rows.
        layout.removeAllViews();
        layout.getHeight();
        // At most maxAccount rows are drawn even if the array is longer.
        for (int i = 0; i < array.length && i < maxAccount; i++) {
            TextView textView = new TextView(getActivity());
            textView.setTextColor(getActivity().getResources().getColor(bingo.touch.link.R.color.app_main_color));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(17);
            // For the default suggestions, the first row splits its text: characters 0 to 3 form a
            // link that searches those three characters, and characters 3 to 8 are grayed; the
            // first default phrase is exactly 8 characters, so both ranges fit.
            if (kind == TypeKind.NORMAL && i == 0) {
                SpannableString word = new SpannableString(array[0]);
                word.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(com.quaviro.sdk.R.color.text_color_gray)), 3, 8, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                word.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(getActivity().getResources().getColor(bingo.touch.link.R.color.app_main_color));
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent(getActivity(), JmtAppSearchListActivity.class);
                        intent.putExtra("search.keywords", array[0].substring(0, 3));
                        startActivity(intent);
                    }
                }, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // A zero highlight color hides the tap highlight, and LinkMovementMethod is
                // required for the ClickableSpan to receive clicks.
                textView.setHighlightColor(0);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.setText(word);
            } else {
                textView.setText(array[i]);
                // The index is copied to a final local so the listener searches the text of its
                // own row.
                final int finalI = i;
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), JmtAppSearchListActivity.class);
                        intent.putExtra("search.keywords", array[finalI]);
                        startActivity(intent);
                    }
                });
            }
            // Each row spans the full width, with its height taken from the voice_textView_height
            // dimension.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getActivity().getResources().getDimension(R.dimen.voice_textView_height));
            layout.addView(textView, layoutParams);
        }
    }

    /**
     * NORMAL marks the built-in suggestions, which give the first row its split link; OTHER marks
     * stored history, where every row is one plain clickable text.
     */
    public enum TypeKind {
        NORMAL, OTHER
    }

}
