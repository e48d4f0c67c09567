/*
 * Builds a timer's state bar as two layers stacked in one FrameLayout of height 16*scale. The
 * first layer is a gray strip of the given real width between left and right end images. The
 * second layer holds five thin tick marks spread evenly by equal-weight spacers. Both layers span
 * the total width and center their children, so the ticks and the strip share one horizontal
 * frame.
 */
package app.schedule.timer;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

public class TimerStateBar {
    public MainActivity objactivity;
    public FrameLayout objRootView;


    public LinearLayout objTopMarkLayer;

    public LinearLayout objTickMarkLayer;

    public double dblScale;

    /**
     * intTotalWidth sizes the frame and both layers. intRealWidth is used only for the strip
     * between the two end caps.
     */
    public int intTotalWidth = 0;
    public int intRealWidth = 0;

    public TimerStateBar(final MainActivity activity,final int totalWidth,final int intWidth,final double scale){
        objactivity = activity;
        dblScale = scale;
        intTotalWidth = totalWidth;
        intRealWidth = intWidth;
        objRootView = new FrameLayout(objactivity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(intTotalWidth,(int)(16 * dblScale));
        params.setMargins(0,0,0,(int)(24 * dblScale));
        objRootView.setLayoutParams(params);

        objTopMarkLayer = new LinearLayout(objactivity);
        LinearLayout.LayoutParams topparams = new LinearLayout.LayoutParams(intTotalWidth,WRAP_CONTENT);
        objTopMarkLayer.setLayoutParams(topparams);
        objTopMarkLayer.setOrientation(LinearLayout.HORIZONTAL);
        objTopMarkLayer.setGravity(Gravity.CENTER);

        // 左端・バー・右端の順に並べる
        LinearLayout.LayoutParams viewtopParam = new LinearLayout.LayoutParams((int)(16 * dblScale),(int)(16 * dblScale));
        ImageView topLeft = new ImageView(objactivity);
        topLeft.setImageResource(R.drawable.scheduletimer_state_bar_view_left);
        objTopMarkLayer.addView(topLeft,viewtopParam);
        View topmarkview = new View(objactivity);
        topmarkview.setBackgroundColor(objactivity.getColor(R.color.gray_lighten4_surface2_100));
        topparams = new LinearLayout.LayoutParams(intRealWidth,WRAP_CONTENT);
        objTopMarkLayer.addView(topmarkview,topparams);

        // Fresh params for the right cap keep it independent of the left cap's params.
        viewtopParam = new LinearLayout.LayoutParams((int)(16 * dblScale),(int)(16 * dblScale));
        ImageView topRight = new ImageView(objactivity);
        topRight.setImageResource(R.drawable.scheduletimer_state_bar_view_right);
        objTopMarkLayer.addView(topRight,viewtopParam);


        objRootView.addView(objTopMarkLayer);

        objTickMarkLayer = new LinearLayout(objactivity);
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(intTotalWidth,(int)(16 * scale));
        objTickMarkLayer.setLayoutParams(layoutparams);
        objTickMarkLayer.setOrientation(LinearLayout.HORIZONTAL);
        objTickMarkLayer.setGravity(Gravity.CENTER_HORIZONTAL);

        // 目盛り線5本の間に均等幅のスペーサーを挟む
        for (int i=0;i<5;i++){
            View markview = new View(objactivity);
            // Tick width is 1*scale truncated, with a minimum of one pixel. Scale 0.5 gives 0,
            // which is raised to 1; scale 2.0 gives 2.
            int intwidth = (int)(1 * scale);
            LinearLayout.LayoutParams markparams = new LinearLayout.LayoutParams(intwidth < 1 ? 1 : intwidth,MATCH_PARENT);
            markview.setLayoutParams(markparams);
            markview.setBackgroundColor(objactivity.getColor(R.color.gray_base_line1_a1));
            objTickMarkLayer.addView(markview);
            // No spacer follows the last tick, so the layer holds nine children: ticks at the even
            // indexes 0 to 8, with spacers between them.
            if (i != 4){
                View viewmiddle = new View(objactivity);
                LinearLayout.LayoutParams paramsmiddle = new LinearLayout.LayoutParams(0,MATCH_PARENT);
                paramsmiddle.weight = 1;
                viewmiddle.setLayoutParams(paramsmiddle);
                objTickMarkLayer.addView(viewmiddle);
            }
        }

        // The tick's width and height are copied into fresh params so a left margin can be added.
        // The margin is 16*scale, the same as an end cap's width, so the first tick is pulled in
        // from the layer's edge by one cap's size.
        params = new LinearLayout.LayoutParams(objTickMarkLayer.getChildAt(0).getLayoutParams());
        params.setMargins((int)(16 * dblScale),0,0,0);
        objTickMarkLayer.getChildAt(0).setLayoutParams(params);

        // Index 8 is the last tick, and it gets the matching right margin.
        params = new LinearLayout.LayoutParams(objTickMarkLayer.getChildAt(8).getLayoutParams());
        params.setMargins(0,0,(int)(16 * dblScale),0);
        objTickMarkLayer.getChildAt(8).setLayoutParams(params);

        // Added after the strip layer, so the FrameLayout draws the ticks over it.
        objRootView.addView(objTickMarkLayer);
    }

}
