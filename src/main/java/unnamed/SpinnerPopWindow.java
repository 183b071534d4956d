/*
 * The constructor makes a ListView over the given adapter the whole content of the popup; init
 * then supplies the width, height and row click listener, which the constructor leaves unset.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * A drop-down list in a popup window, shown under the view that was tapped.
 */
public class SpinnerPopWindow extends PopupWindow {

    public static final String TAG = SpinnerPopWindow.class.getSimpleName();

    public Context mContext;
    public int mType;
    public int mAnimStyle;
    public int mDirection;
    public ListView mListView;

    public SpinnerPopWindow(Context context, int type, ListAdapter adapter) {
        super(context);
        mContext = context;
        mType = type;
        mListView = new ListView(context);
        mListView.setAdapter(adapter);
        setContentView(mListView);
        // Being focusable lets the list take key presses and back, and with a background drawable
        // set, a touch outside the popup dismisses it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /**
     * The listener receives the position of the tapped row in the adapter.
     */
    public void init(int width, int height, AdapterView.OnItemClickListener listener) {
        setWidth(width);
        setHeight(height);
        mListView.setOnItemClickListener(listener);
    }

    public void setAnimStyle(int animStyle) {
        mAnimStyle = animStyle;
    }

    public void setDirection(int direction) {
        mDirection = direction;
    }
}
