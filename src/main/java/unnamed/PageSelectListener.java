package unnamed;

/** Told by a ScreenIndicator when one of its dots is tapped. */
public interface PageSelectListener {
	/**
	 * The index counts dots from 0.
	 */
	void onPageSelected(int index);
}
