/*
 * Contract for an auto-looping carousel view. Its data can be given as a JSON string, a list of
 * string maps or LoopData. Its interval and scroll duration settings tune the looping.
 */
package com.quaviro.sled.loopview.internal;

import java.util.List;
import java.util.Map;

public interface ILoopView {

	LoopData getLoopData();

	void refreshData(String jsonfiled);
    void releaseResources();

	void refreshData(List<Map<String, String>> listData);

	void setLoopLayout(int layoutId);

	void setLoopViewPager(String jsonfiled);

	void refreshData(LoopData data);

    void setLoopViewPager(LoopData loopData);

	void setLoopViewPager(List<Map<String, String>> listData);

	void setScrollDuration(long duration);

	void setInterval(long interval);

	void stopAutoLoop();

	void startAutoLoop(long interval);

	void startAutoLoop();
}
