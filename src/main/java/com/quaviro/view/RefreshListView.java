/*
 * Frame holding a pull bar (PullRefreshView) stacked above a ListView, where dragging down at the
 * top of the list reveals the bar and releasing beyond it starts a refresh. dispatchTouchEvent
 * feeds events to a GestureDetector whose onScroll calls move, which shifts both children together
 * and records the bar's top in pading for onLayout. release and the refresh calls animate the bar
 * through FlingRunnable toward destPading, and reaching top 0 in SCROLL_TO_REFRESH calls
 * onRefresh. Callers end a refresh with onRefreshComplete, which closes the bar; state goes
 * SCROLL_TO_REFRESH, STATE_REFRESH, SCROLL_TO_CLOSE, then -1.
 */
package com.quaviro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Scroller;

import com.quaviro.util.UnitConverter;

public class RefreshListView extends FrameLayout implements
		GestureDetector.OnGestureListener {
	public static final int SCROLL_TO_CLOSE = 2;
	public static final int SCROLL_TO_REFRESH = 3;
	/**
	 * Equals 1; the state while a refresh is running.
	 */
	public static final int STATE_REFRESH = SCROLL_TO_REFRESH - 2;
	private static final int REFRESHDELAY = 300;
	private static final int CLOSEDELAY = 300;
	/**
	 * Drag distances are multiplied by this in onScroll, so the bar moves slightly slower than the
	 * finger.
	 */
	public static final double SCALE = 0.9;

	protected ListView listView;
	/**
	 * Top of the pull bar in pixels: -MAX_LENGHT when hidden, 0 when fully shown, positive when
	 * pulled beyond that.
	 */
	protected int pading;
	/**
	 * Target top of the current FlingRunnable animation; move clamps animated steps to it.
	 */
	protected int destPading;
	protected PullRefreshView pullRefreshView;
	protected GestureDetector detector;
	protected FlingRunnable flinger;
	protected int lastTop;
	protected OnRefreshListioner refreshListioner;
	protected OnRefreshListioner2 refreshListioner2;
	protected OnMoveListioner moveListioner;
	/**
	 * Static, so all instances share the value last computed in init, 75 dip in pixels.
	 */
	public static int MAX_LENGHT = 0;
	protected int state;
	protected float lastY;
	protected boolean disableRefresh;
	protected boolean disallowIntercept;
	protected boolean isManual;

	public static interface OnRefreshListioner {
		/**
		 * 刷新执行后调用
		 */
		public void onRefresh();
	}

	public static interface OnRefreshListioner2 {
		/**
		 * 刷新执行后调用 isManual 是否手动刷新
		 */
		public void onRefresh(boolean isManual);
	}

	public static interface OnMoveListioner {
		public void onMoved(float deltaY, boolean isFlind);
	}

	public RefreshListView(Context context) {
		super(context);
		initialize();
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	/**
	 * Called from every constructor; subclasses override it to add children after the pull bar.
	 */
	protected void initialize() {
		detector = new GestureDetector(getContext(), this);
		flinger = new FlingRunnable();
		init();
		addRefreshBar();
	}

	protected void init() {
		MAX_LENGHT = (int) (UnitConverter.applyDimension(getContext(),
				TypedValue.COMPLEX_UNIT_DIP, 75));
		setDrawingCacheEnabled(false);
		setBackgroundDrawable(null);
		setClipChildren(false);
		detector.setIsLongpressEnabled(false);
		pading = -MAX_LENGHT;
		lastTop = -MAX_LENGHT;
	}

	/**
	 * 附加刷新栏
	 */
	protected void addRefreshBar() {
		this.pullRefreshView = new PullRefreshView(getContext());
		addView(this.pullRefreshView);
	}

	public void addListView(ListView listView, FrameLayout.LayoutParams params) {
		this.listView = listView;
		addView(listView, params);
	}

	/**
	 * 列表顶部留白高度(dip)，以列表头部View实现
	 */
	protected int getPaddingTopDip() {
		return 0;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The pull bar is added in the constructor, before any inflated children, so the XML
		// ListView is child 1.
		this.listView = (ListView) getChildAt(1);
	}

	protected void addmarginView() {
		int paddingTop = (int) (UnitConverter.applyDimension(getContext(),
				TypedValue.COMPLEX_UNIT_DIP, getPaddingTopDip()));
		if (paddingTop > 0) {
			View paddingListViewXView = new View(getContext());
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT, paddingTop);
			paddingListViewXView.setLayoutParams(layoutParams);
			listView.addHeaderView(paddingListViewXView);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Example with MAX_LENGHT 150: pading -150 gives the bar -150..0 and the list 0..height;
		// pading 30 gives the bar 30..180 and the list 180..height+180, so the list keeps the
		// frame's height.
		int startTop = pading;
		int measuredWidth = getMeasuredWidth();
		// 刷新栏
		this.pullRefreshView.layout(0, startTop, measuredWidth, startTop
				+ MAX_LENGHT);
		// ListView
		int endTop = getMeasuredHeight() + pading + MAX_LENGHT;
		startTop += MAX_LENGHT;
		this.listView.layout(0, startTop, measuredWidth, endTop);

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean ret = true;
		float y = event.getY();
		int action = event.getAction();
		// Each new gesture clears a child's earlier disallow request.
		if (action == MotionEvent.ACTION_DOWN) {
			disallowIntercept = false;
		}
		// After a child calls requestDisallowInterceptTouchEvent, events go straight to the
		// children and the detector sees none until the next ACTION_DOWN.
		if (disallowIntercept) {
			ret = super.dispatchTouchEvent(event);
		} else {
			boolean flag = detector.onTouchEvent(event);
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// Any touch marks the next refresh as manual; onRefresh passes the flag on and
				// clears it.
				isManual = true;
				super.dispatchTouchEvent(event);
				break;
			case MotionEvent.ACTION_UP:
				boolean flag1 = false;
				if (listView.getTop() <= event.getY()
						&& event.getY() <= listView.getBottom()) {
					flag1 = true;
				}

				// 刷新栏收起且未拖动时在列表内抬起，或正在刷新，交给子视图处理；否则回弹刷新栏
				if (!flag && pullRefreshView.getTop() == -MAX_LENGHT && flag1
						|| state == STATE_REFRESH) {
					super.dispatchTouchEvent(event);
				} else {
					release();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Positive when the finger moves up; lastY is only updated on moves.
				float offsetY = lastY - y;
				lastY = y;
				// 刷新栏收起且未拖动时交给列表处理
				if (!flag && pullRefreshView.getTop() == -MAX_LENGHT) {
					try {
						ret = super.dispatchTouchEvent(event);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// 外部空间上下拖动 避免FLAG事件遮盖了列表的滑动事件
					if (flag && listView.getTop() > 0 && offsetY < 0) {
						// The event object itself is rewritten to CANCEL so the children stop
						// their own press or scroll handling.
						event.setAction(MotionEvent.ACTION_CANCEL);
						super.dispatchTouchEvent(event);
					}
				}
				break;
			// A cancelled gesture snaps the bar open or closed, as a release does.
			case MotionEvent.ACTION_CANCEL:
				release();
				super.dispatchTouchEvent(event);
				break;
			default:
				break;
			}
		}

		// Stays true except in the paths that return a child's dispatch result.
		return ret;
	}

	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		super.requestDisallowInterceptTouchEvent(disallowIntercept);
		// Recorded so dispatchTouchEvent stops routing events through the detector.
		this.disallowIntercept = disallowIntercept;
	}

	/**
	 * distanceY follows GestureDetector's sign, so a positive value moves the bar up; isScroll is
	 * true for FlingRunnable steps and false for finger drags. Returns whether the bar moved.
	 */
	protected boolean move(float distanceY, boolean isScroll) {
		boolean isMove = false;
		float offsetY = distanceY;
		// Moving up with the bar already hidden does nothing; this also absorbs the leftover steps
		// of a close animation.
		if (offsetY > 0 && pullRefreshView.getTop() == -MAX_LENGHT) {
			pading = -MAX_LENGHT;
		} else {
			// FLING 状态时 滑动中
			if (isScroll) {
				// Clamps so the animation stops exactly at destPading, moving up or down.
				if ((offsetY > 0 && this.pullRefreshView.getTop() - offsetY < destPading)
						|| (offsetY < 0 && this.pullRefreshView.getTop() - offsetY > destPading)) {
					// Example: top -20, destPading -150 and a step of 200 would reach -220, so the
					// step becomes -20 - (-150) = 130 and the bar stops at -150.
					offsetY = pullRefreshView.getTop() - destPading;
				}
				pullRefreshView.offsetTopAndBottom((int) (-offsetY));
				listView.offsetTopAndBottom((int) (-offsetY));
				pading = this.pullRefreshView.getTop();
				// 当滑至完成时
				if (destPading == 0 && pullRefreshView.getTop() == 0) {
					// onRefresh switches state to STATE_REFRESH, so later steps that land on top 0
					// do not start it again.
					if (state == SCROLL_TO_REFRESH) {
						onRefresh();
					}
				} else if (destPading == -MAX_LENGHT) {

				}
				invalidate();
				updateView();
				isMove = true;
			} else {
				if (!disableRefresh) {
					// Reduces to refreshing and offsetY <= 0: while refreshing, the finger can
					// only pull the bar down, and not beyond top 0.
					if (state == STATE_REFRESH && (state != STATE_REFRESH || !(offsetY > 0))) {
						if (state == STATE_REFRESH && offsetY < 0
								&& pullRefreshView.getTop() <= 0) {
							// 刷新状态不能超过刷新区域
							if (pullRefreshView.getTop() - offsetY > 0) {
								offsetY = pullRefreshView.getTop();
							}
							pullRefreshView.offsetTopAndBottom((int) (-offsetY));
							listView.offsetTopAndBottom((int) (-offsetY));
							pading = pullRefreshView.getTop();
						}
					} else {
						// 非刷新状态，或向上滑动
						pullRefreshView.offsetTopAndBottom((int) (-offsetY));
						listView.offsetTopAndBottom((int) (-offsetY));
						pading = pullRefreshView.getTop();
					}
				}
				// 移动一次可能超过收起位置，超过则回到-MAX_LENGHT
				if (offsetY > 0 && pullRefreshView.getTop() <= -MAX_LENGHT) {
					pading = -MAX_LENGHT;
					// Example: top -140 moved up by 30 lands at -170, so it is shifted back by
					// -150 - (-170) = 20.
					offsetY = -MAX_LENGHT - pullRefreshView.getTop();
					pullRefreshView.offsetTopAndBottom((int) (offsetY));
					listView.offsetTopAndBottom((int) (offsetY));
					pading = pullRefreshView.getTop();
					updateView();
					invalidate();
				} else {
					updateView();
					invalidate();
					if (moveListioner != null) {
						moveListioner.onMoved(offsetY, isScroll);
					}
					isMove = true;
				}
			}
		}
		return isMove;
	}

	protected boolean release() {
		// Also clears disallowIntercept so that later events go through the detector again.
		disallowIntercept = false;
		boolean flag = false;
		// 完成下拉检测
		int offsetLine = pullRefreshView.getTop();
		// 超过刷新位置则刷新，否则收起
		if (offsetLine > 0) {
			scrollToUpdate(false);
		} else {
			scrollToClose();
		}
		invalidate();
		return flag;
	}

	protected void scrollToClose() {
		this.destPading = -MAX_LENGHT;
		// Scrolls the full MAX_LENGHT even from a partly open bar; move clamps at destPading and
		// ignores the rest. Example: from top -40 only 110 of the 150 pixels move the bar.
		flinger.startUsingDistance(MAX_LENGHT, CLOSEDELAY);
	}

	/**
	 * The distance is the bar's current top: positive when pulled beyond full height, so it moves
	 * up to 0, or -MAX_LENGHT from setRefreshState, so it moves down to 0. isInterval does not
	 * change the distance.
	 */
	protected void scrollToUpdate(boolean isInterval) {
		state = SCROLL_TO_REFRESH;
		this.destPading = 0;
		if (isInterval) {
			int dis = pullRefreshView.getTop();
			this.flinger.startUsingDistance(dis, REFRESHDELAY);
		} else {
			this.flinger.startUsingDistance(pullRefreshView.getTop(),
					REFRESHDELAY);
		}
	}

	protected void updateView() {
		// During a refresh the loading display is kept; at exactly top 0 the previous hint stays.
		if (state != STATE_REFRESH) {
			if (pullRefreshView.getTop() < 0) {
				pullRefreshView.down();
			} else if (pullRefreshView.getTop() > 0) {
				pullRefreshView.up();
			}
		}
		lastTop = pullRefreshView.getTop();
	}

	/**
	 * isManual is cleared only when refreshListioner2 is set.
	 */
	protected void onRefresh() {
		state = STATE_REFRESH;
		pullRefreshView.loading();
		if (refreshListioner != null) {
			refreshListioner.onRefresh();
		}
		if (refreshListioner2 != null) {
			refreshListioner2.onRefresh(isManual);
			isManual = false;
		}
	}

	/**
	 * 完成刷新
	 */
	public void onRefreshComplete() {
		// FlingRunnable sets state to -1 when this close animation ends.
		state = SCROLL_TO_CLOSE;
		pullRefreshView.complete();
		scrollToClose();
	}

	public ListView getListView() {
		return listView;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		boolean flag = false;
		distanceY *= SCALE;
		boolean isTouch = false;
		// The list counts as at its top when it is empty or when item 0 is visible with its top at
		// 0.
		if (listView.getCount() == 0) {
			isTouch = true;
		} else {
			View childItem = listView.getChildAt(0);
			// 滑动条的位置至ITEM1
			if (listView.getFirstVisiblePosition() == 0
					&& (childItem != null && childItem.getTop() == 0)) {
				isTouch = true;
			}
		}
		// && binds first: move when pulling down at the list's top, or whenever the bar (child 0)
		// is already partly shown.
		if (distanceY < 0 && isTouch || getChildAt(0).getTop() > -MAX_LENGHT) {
			flag = move(distanceY, false);
		}
		return flag;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	class FlingRunnable implements Runnable {
		int lastFlingY;
		Scroller scroller;

		public FlingRunnable() {
			this.scroller = new Scroller(getContext());
		}

		/**
		 * Removing pending posts keeps a single animation loop running at a time.
		 */
		private void startCommon() {
			RefreshListView.this.removeCallbacks(this);
		}

		/**
		 * Each frame moves by the change in the scroller's Y since the last frame and reposts
		 * itself until the scroller finishes.
		 */
		public void run() {
			boolean more = scroller.computeScrollOffset();
			int newY = scroller.getCurrY();
			int delta = newY - lastFlingY;
			if (more) {
				move(delta, true);
				lastFlingY = newY;
				RefreshListView.this.post(this);
			} else {
				removeCallbacks(this);
				if (state == SCROLL_TO_CLOSE) {
					state = -1;
				}

			}

		}

		public void startUsingDistance(int yLength, int duration) {
			// A zero distance becomes -1 so the scroll always has a non-zero length and move still
			// runs its check for top 0.
			if (yLength == 0) {
				yLength -= 1;
			}
			startCommon();
			lastFlingY = 0;
			scroller.startScroll(0, 0, 0, yLength, duration);
			RefreshListView.this.post(this);
		}
	}

	/**
	 * Shows loading at once, then 100 ms later scrolls the hidden bar down to 0 through
	 * scrollToUpdate, which sets state back to SCROLL_TO_REFRESH so that reaching 0 calls
	 * onRefresh.
	 */
	public void setRefreshState() {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollToUpdate(true);
			}
		}, 100);
		state = STATE_REFRESH;
		pullRefreshView.loading();
	}

	/**
	 * Blocks finger drags in move; animations still run.
	 */
	public void setDisableRefresh(boolean disableRefresh) {
		this.disableRefresh = disableRefresh;
	}

	public void setOnRefreshListioner(OnRefreshListioner refreshListioner) {
		this.refreshListioner = refreshListioner;
	}

	public void setOnRefreshListioner2(OnRefreshListioner2 refreshListioner2) {
		this.refreshListioner2 = refreshListioner2;
	}

	public void setOnMoveListioner(OnMoveListioner moveListioner) {
		this.moveListioner = moveListioner;
	}
}
