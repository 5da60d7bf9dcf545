package unnamed;

import com.qihoo360.launcher.theme.ic.MySlideView2;

/**
 * Told by a MySlideView2 when its pages move: a scroll state (4: settled) with the page, and the
 * page that was selected.
 */
public interface SlideScrollListener {
	void onPageSelected(MySlideView2 view, int page);

	/**
	 * MySlideView2 calls this with state 4 just before onPageSelected, once per settle.
	 */
	void onPageScrolled(MySlideView2 view, int scrollState, int page);
}
