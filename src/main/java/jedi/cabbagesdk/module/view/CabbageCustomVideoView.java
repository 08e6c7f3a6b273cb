package jedi.cabbagesdk.module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The splash video's view, inflated from the layout cbg_sdk_activity_splash.
 */
public class CabbageCustomVideoView extends VideoView {

    public CabbageCustomVideoView(Context context) {
        super(context);
    }

    public CabbageCustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
