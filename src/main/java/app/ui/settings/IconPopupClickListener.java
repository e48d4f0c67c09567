/*
 * Click handler that opens the icon-picker popup for a ControlScreen. It first posts a scroll task
 * on the list the screen is currently showing. It then moves the shared iconList view into a
 * freshly inflated popup and stores the PopupWindow on the host. The popup height is capped when
 * the full icon list would not fit below the anchor.
 */
package app.ui.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import us.peldarel.comfortcontrols.R;

public class IconPopupClickListener implements View.OnClickListener {
    public final ControlScreen host;
    public final LinearLayout header;
    public final LinearLayout body;
    public final LinearLayout iconList;
    public final LinearLayout anchor;

    @Override
    public void onClick( View view ) {
        // Only one of the two lists is expected to exist, so the scroll task goes to allList when
        // present and otherwise to editList; posting defers it until after the current layout
        // pass.
        if(host.allList != null) {
            host.allList.post(new ScrollPositionTask( host, header, body ) );
        } else {
            host.editList.post(new ScrollToViewTask( host, header, body ) );
        }
        host.popupWindow = new PopupWindow( host.activity );
        LayoutInflater inflater = host.activity.getLayoutInflater( );
        View popupView = inflater.inflate( R.layout.icon_popup_menu, null );
        ScrollView scrollList = popupView.findViewById( R.id.icon_list);
        // A View can have only one parent, and addView throws IllegalStateException if iconList is
        // still attached from an earlier popup, so it is detached first.
        ViewGroup parent = (ViewGroup) iconList.getParent( );
        if(parent != null) {
            parent.removeView( iconList );
        }
        scrollList.addView( iconList );
        host.popupWindow.setContentView( popupView );

        Object compatField = a.f.b.a_2.a;
        // A background drawable together with outside-touchable and focusable lets a touch
        // outside, or the back key, dismiss the popup.
        host.popupWindow.setBackgroundDrawable( host.activity.getDrawable( R.drawable.popup_icon_window ) );
        host.popupWindow.setOutsideTouchable( true );
        host.popupWindow.setFocusable( true );
        int maxHeight;
        // Matches ViewHeightAdjuster: at density 1 or lower, the text height in position is not
        // subtracted.
        if(host.density <= 1.0f ) {
            maxHeight = host.activity.getContentHeight( ) - (int) ( ( 2 * host.sizeMargin + host.sizeLarge ) * host.density );
        } else {
            maxHeight = host.activity.getContentHeight( ) - host.position - (int) ( ( 2 * host.sizeMargin + host.sizeLarge ) * host.density );
        }
        // Limit the popup height when the icon list does not fit the available space
        if(maxHeight <= (int)( ( 2 * host.sizeMargin + ( host.sizeSmall * host.iconHelper.icons.length ) ) * host.density )) {
            host.popupWindow.setWidth( ViewGroup.LayoutParams.WRAP_CONTENT);
            host.popupWindow.setHeight( maxHeight );
        } else {
            host.popupWindow.setWidth( ViewGroup.LayoutParams.WRAP_CONTENT );
            host.popupWindow.setHeight( ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // showAsDropDown places the popup just below the anchor, which is why the space above it
        // is subtracted when computing maxHeight.
        host.popupWindow.showAsDropDown( anchor );
    }

    public IconPopupClickListener( ControlScreen host, LinearLayout header, LinearLayout body, LinearLayout iconList, LinearLayout anchor) {
        this.host = host;
        this.header = header;
        this.body = body;
        this.iconList = iconList;
        this.anchor = anchor;
    }
}
