/*
 * Global-layout listener that runs once, after the explanation text has been laid out. It stores
 * the text block's height plus margins in host.position, which IconPopupClickListener also reads,
 * and then resizes the given view to the remaining content height.
 */
package app.ui.settings;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class ViewHeightAdjuster implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ControlScreen host;
    public final View view;

   
    public ViewHeightAdjuster( ControlScreen host, View view ) {
        this.host = host;
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        // The listener removes itself first so that the height change and requestLayout below do
        // not trigger it again in a loop.
        view.getViewTreeObserver().removeOnGlobalLayoutListener( this );
        // Example: 3 lines at a line height of 40 px, margin 8 and density 2 gives 120 + 64 = 184.
        host.position = host.explanationText.getLineCount() * host.explanationText.getLineHeight( ) + (int) ( host.sizeMargin * 4 * host.density );
        if( host.density < 1.0f ) {
            host.position++;
        }
        // On low-density screens the text height is not taken off the available space
        if( host.density <= 1.0f ) {
            view.getLayoutParams().height = host.activity.getContentHeight( ) - (int) ( host.sizeMedium * host.density );
        } else {
            view.getLayoutParams().height = host.activity.getContentHeight( ) - host.position - (int) ( host.sizeLarge * host.density );
        }
        // Changing LayoutParams.height in place has no effect until a new layout pass is
        // requested.
        view.requestLayout( );
    }

}
