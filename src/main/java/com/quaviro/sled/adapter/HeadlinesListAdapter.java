/*
 * Renders a headline feed where each article's type picks one of four row layouts: text only, one
 * image, three images or an embedded video. For each row the adapter inflates the layout and fills
 * the shared title, date and source fields. It then fills media for non-text types and finally
 * wires a tap that opens the article in a web view activity. Image and video lists arrive as JSON
 * strings on the model and are parsed on every bind.
 */
package com.quaviro.sled.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.activity.JmtHWebViewActivity;
import com.quaviro.sled.model.HeadlinesImgModel;
import com.quaviro.sled.model.HeadlinesModel;
import com.quaviro.sled.model.HeadlinesVideoModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeadlinesListAdapter extends GeneralAdapter {

	/**
	 * Article type codes compared against the model's art type to choose the layout in getView and
	 * the media branch in initDataImgAndMove.
	 */
	private static final int ACT = 1;
	private static final int IMAGE = 2;
	private static final int IMAGE3 = 3;
	private static final int MOVE = 4;

	public HeadlinesListAdapter(Context context, List datas) {
		super(context, datas);
	}

	public HeadlinesListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HeadlinesModel model = (HeadlinesModel) getItem(position);
		int actType = model.getArtType();
		// Art types 1 to 4 always inflate a fresh view. Any other type falls back to the
		// text-only layout.
		View view = convertView;

		if(ACT==actType){
			view = createView(R.layout.jmt_p_headlines_a_item_view, model);
		}else if(IMAGE==actType){
			view = createView(R.layout.jmt_p_headlines_i_item_view, model);
		}else if(IMAGE3==actType){
			view = createView(R.layout.jmt_p_headlines_i3_item_view, model);
		}else if(MOVE==actType){
			view = createView(R.layout.jmt_p_headlines_m_item_view, model);
		}else{
			// Unknown types reuse the text layout; initData still routes them to
			// initDataImgAndMove, where no branch matches, so they show text only.
			view = createView(R.layout.jmt_p_headlines_a_item_view, model);
		}

		return view;
	}

	/**
	 * Data is filled before the click listener is set, and each step hands back the same view it
	 * was given.
	 */
	private View createView(int resources, HeadlinesModel model){
		View reView = inflater.inflate(resources, null);
		reView = initData(reView, model);
		reView = initListener(reView, model);
		return reView;
	}

	private View initData(View view, HeadlinesModel model){
		TextView title = (TextView) view.findViewById(R.id.title_view);
		TextView newsDate = (TextView) view.findViewById(R.id.news_date_view);
		TextView info = (TextView) view.findViewById(R.id.info_from);

		title.setText(model.getArticleTitle());
		newsDate.setText(model.getPublishDate());
		String sourceText = model.getSiteName();
		// A source that is the literal string "null" or empty is replaced by a fixed placeholder
		// label.
		if("null".equals(sourceText) || TextUtils.isEmpty(sourceText)){
			sourceText = "未知";
			info.setText(sourceText);
		} else {
			info.setText(sourceText);
		}
		// Type 1 is text only, so media parsing is skipped for it.
		if(1 != model.getArtType()){
			view = initDataImgAndMove(view, model);
		}

		return view;
	}

	private View initDataImgAndMove(View view, HeadlinesModel model){
		String haveImg = model.getHaveImg();
		String imgListStr = model.getImgList();
		// Both lists are parsed whatever the type, even though each branch below uses only one of
		// them.
		List<HeadlinesImgModel> imgList = getImgListByModel(haveImg, imgListStr);

		String haveMove = model.getHaveMove();
		String moveListStr = model.getMoveList();
		List<HeadlinesVideoModel> moveList = getMoveListByModel(haveMove, moveListStr);

		if(IMAGE == model.getArtType()){
			ImageView icon = (ImageView) view.findViewById(R.id.icon_view);
			// A null list, from an "N" flag, an empty string or bad JSON, leaves the image view as
			// the layout defines it.
			if(null != imgList && imgList.size() != 0){
				String imgUrl = imgList.get(0).getUrl();

				loadingImg(imgUrl, icon);
			}
		} else if(IMAGE3 == model.getArtType()){
			List<ImageView> imgIconView = new ArrayList<ImageView>();
			imgIconView.add((ImageView) view.findViewById(R.id.icon_view));
			imgIconView.add((ImageView) view.findViewById(R.id.icon_view1));
			imgIconView.add((ImageView) view.findViewById(R.id.icon_view2));

			int i = 0;
			int lenView = imgIconView.size();
			int lenImg = imgList == null ? 0 : imgList.size();
			// Fills up to three views in order; with two images, views 0 and 1 load and the third
			// keeps its layout default, while images beyond the third are ignored.
			for(;i < lenView; i++){
				if(i < lenImg){
					String imgUrl = imgList.get(i).getUrl();
					loadingImg(imgUrl, imgIconView.get(i));
				}
			}
		} else if(MOVE == model.getArtType()){
			VideoView videoView = (VideoView) view.findViewById(R.id.video_view);

			// Only the first video is used; without one the video view is hidden.
			if(null != moveList && moveList.size() != 0){

				String url = moveList.get(0).getUrl();
				videoView.setMediaController(new MediaController(context));
				videoView.setVideoURI(Uri.parse(url));
				videoView.requestFocus();
			} else {
				videoView.setVisibility(View.GONE);
			}
		}
		return view;
	}

	private void loadingImg(String imgUrl, ImageView imgView){
		ImageLoader.getInstance().displayImage(imgUrl, imgView);
	}

	private View initListener(View view, final HeadlinesModel model){
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//启动网页
				Intent intent = new Intent(context, JmtHWebViewActivity.class);
				// The whole model is passed as an extra, so HeadlinesModel must be Serializable or
				// Parcelable for this putExtra overload.
				intent.putExtra("ARTICLEID", model.getId());
				intent.putExtra("SRCID", model.getLwContentId());
				intent.putExtra("model",model);
				context.startActivity(intent);
			}
		});
		return view;
	}

	/**
	 * Returns null when the string is empty or the flag is exactly "N"; any other flag, including
	 * null, goes on to parsing. A missing key, wrong type or malformed JSON throws JSONException,
	 * which discards entries already parsed and returns null, so one bad element empties the whole
	 * list.
	 */
	private List<HeadlinesImgModel> getImgListByModel(String haveImg,String imgListStr){
		List<HeadlinesImgModel> list = null;
		if(TextUtils.isEmpty(imgListStr)){
			list = null;
		} else {
			if("N".equals(haveImg)){
				list = null;
			} else {
				try {
					list = new ArrayList<HeadlinesImgModel>();

					JSONArray imgArr = new JSONArray(imgListStr);
					int i = 0;
					int len = imgArr.length();
					for(; i < len; i++){
						JSONObject obj = imgArr.getJSONObject(i);
						HeadlinesImgModel objImg = new HeadlinesImgModel();

						objImg.setId(obj.getString("id"));
						objImg.setRefId(obj.getString("refId"));
						objImg.setSortIndex(obj.getString("sortIndex"));
						objImg.setTitle(obj.getString("title"));
						objImg.setUrl(obj.getString("url"));
						objImg.setHigh(obj.getInt("high"));
						objImg.setWidth(obj.getInt("width"));
						objImg.setCreateDate(obj.getString("createDate"));

						list.add(objImg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					list = null;
				}
			}
		}
		return list;
	}

	/**
	 * Mirrors getImgListByModel for videos, with the same null cases and the same all-or-nothing
	 * parse.
	 */
	private List<HeadlinesVideoModel> getMoveListByModel(String haveMove,String moveListStr){
		List<HeadlinesVideoModel> list = null;
		if(TextUtils.isEmpty(moveListStr)){
			list = null;
		} else {
			if("N".equals(haveMove)){
				list = null;
			} else {
				try {
					list = new ArrayList<HeadlinesVideoModel>();

					JSONArray videoArr = new JSONArray(moveListStr);
					int i = 0;
					int len = videoArr.length();
					for(; i < len; i++){
						JSONObject obj = videoArr.getJSONObject(i);
						HeadlinesVideoModel objVideo = new HeadlinesVideoModel();

						objVideo.setId(obj.getString("id"));
						objVideo.setRefId(obj.getString("refId"));
						objVideo.setSortIndex(obj.getString("sortIndex"));
						objVideo.setTitle(obj.getString("title"));
						objVideo.setUrl(obj.getString("url"));
						objVideo.setHigh(obj.getInt("high"));
						objVideo.setWidth(obj.getInt("width"));
						objVideo.setCreateDate(obj.getString("createDate"));

						list.add(objVideo);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					list = null;
				}
			}
		}
		return list;
	}

}
