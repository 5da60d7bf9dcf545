/*
 * Binds the theme detail screen's views from the activity's layout and relays their events to that
 * activity. Clicks on the slider area, the apply area and the remove button go to the activity as
 * a click listener. Page selection and scrolling from the image slider go to it as a scroll
 * listener. The activity passed in must therefore implement both interfaces.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.launcher.theme.ic.MySlideView2;
import com.qihoo360.launcher.theme.ic.ScreenIndicator;
import com.qihoo360.launcher.theme.ic.ThemesActivity;
import com.qihoo360.launcher.theme.zc1135.R;

public class ThemeDetailView implements SlideScrollListener,
    View.OnClickListener {

	/**
	 * Both fields hold the same activity, so every event registered below ends up in that one
	 * object.
	 */
	protected View.OnClickListener clickListener = null;
	protected SlideScrollListener activityListener = null;
	
    public MySlideView2 imageContainer;  //绘制主题图片的区域（可滑动）
    protected ViewGroup sliderContainer;
    protected LinearLayout applyContainer; //应用按钮
    public Button removeButton;          //删除按钮
    /**
     * Looked up but given no listener here; nameView and infoView are likewise only exposed for
     * the caller to fill.
     */
    public ScreenIndicator sliderIndicator = null; 
	public TextView  nameView;   //主题名称
	public TextView  infoView;

	/**
	 * The activity's content view must already be set, since each view is found with findViewById.
	 * A missing id gives null, and the following setOnClickListener or setOnScrollListener call
	 * would then throw.
	 */
	public ThemeDetailView(ThemesActivity activity) {
		activityListener = activity;
		clickListener = activity;
		sliderIndicator = (ScreenIndicator)activity.findViewById(R.id.theme_slider_indicator);
		
        imageContainer = (MySlideView2)activity.findViewById(R.id.theme_image_container);
        imageContainer.setOnScrollListener(this);
        
		sliderContainer = (ViewGroup)activity.findViewById(R.id.theme_slider_container);
		sliderContainer.setOnClickListener(this);
		applyContainer = (LinearLayout)activity.findViewById(R.id.theme_apply_single);
		applyContainer.setOnClickListener(this);
        removeButton = (Button)activity.findViewById(R.id.theme_remove);
        removeButton.setOnClickListener(this);
		nameView = (TextView)activity.findViewById(R.id.theme_name);
		infoView = (TextView)activity.findViewById(R.id.theme_info);
	}

	@Override
	public void onClick(View view) {
		// The original view is passed on, so the activity can tell the slider area, apply area and
		// remove button apart.
		clickListener.onClick(view);
	}

	@Override
	public void onPageSelected(MySlideView2 imageslider, int page) {
		activityListener.onPageSelected(imageslider, page);
	}

	@Override
	public void onPageScrolled(MySlideView2 imageslider, int scrollState, int page) {
		activityListener.onPageScrolled(imageslider, scrollState, page);
	}

}
