/*
 * Builds a horizontal row of five hour labels, 00, 06, 12, 18 and 24, for a timer's time scale,
 * sized by the given width and scale factor. Four equal-weight spacers between the labels take all
 * leftover width. The labels therefore spread evenly, with the first and last held near the row's
 * ends by small insets.
 */
package app.schedule.timer;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

public class TimeScaleLabels {

    public MainActivity objactivity;

    public LinearLayout root;
    /**
     * Holds the four spacers, added between consecutive labels in order.
     */
    public ArrayList<View> viewlist = new ArrayList<>();

    public TextView a00,a06,a12,a18,a24;


    public double scale;
    public int width;

    public TimeScaleLabels(final MainActivity activiy,final int fullwidth,final double fullscale) {
        objactivity = activiy;
        scale = fullscale;
        width = fullwidth;

        root = new LinearLayout(objactivity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,WRAP_CONTENT);
        // Top margin is 16*scale and bottom margin 2*scale; with scale 2.0 that is 32 and 4
        // pixels.
        params.setMargins(0,(int)(16 * scale),0,(int)(2 * scale));
        root.setLayoutParams(params);
        root.setGravity(Gravity.CENTER);
        root.setOrientation(LinearLayout.HORIZONTAL);

        // ラベル間の均等幅スペーサー
        for (int i=0 ; i < 4 ; i++) {
            View view = new View(objactivity);
            params = new LinearLayout.LayoutParams(0,MATCH_PARENT);
            params.weight = 1.0f;
            view.setLayoutParams(params);
            viewlist.add(view);
        }

        // Shared by the three inner labels. Its height is 12*scale, floored at 12: scale 0.75
        // gives 9, which is replaced by 12. Because one instance is shared, changing it changes
        // all three.
        LinearLayout.LayoutParams labelparams = new LinearLayout.LayoutParams(WRAP_CONTENT,(int) (12 * scale));
        if (labelparams.height < 12){
            labelparams = new LinearLayout.LayoutParams(WRAP_CONTENT,12);
        }

        a00 = new TextView(objactivity);

        params = new LinearLayout.LayoutParams(WRAP_CONTENT,(int) (12 * scale));
        if (params.height < 12){
            params = new LinearLayout.LayoutParams(WRAP_CONTENT,12);
        }
        // The first label gets its own params with a 10*scale left inset, leaving the shared inner
        // params without margins.
        params.setMargins((int) (10 * scale),0,0,0);

        a00.setLayoutParams(params);
        a00.setText("00");
        // Text size stays 12 regardless of scale, while the row height is multiplied by scale.
        a00.setTextSize(12);
        a00.setTextColor(objactivity.getColor(R.color.gray_lighten2_line1_100));
        // Removing font padding keeps the text height closer to the fixed label height.
        a00.setIncludeFontPadding(false);

        root.addView(a00);
        root.addView(viewlist.get(0));



        a06 = new TextView(objactivity);
        a06.setLayoutParams(labelparams);
        a06.setText("06");
        a06.setTextSize(12);
        a06.setTextColor(objactivity.getColor(R.color.gray_lighten2_line1_100));
        a06.setIncludeFontPadding(false);
        root.addView(a06);
        root.addView(viewlist.get(1));

        a12 = new TextView(objactivity);
        a12.setLayoutParams(labelparams);
        a12.setText("12");
        a12.setTextSize(12);
        a12.setTextColor(objactivity.getColor(R.color.gray_lighten2_line1_100));
        a12.setIncludeFontPadding(false);
        root.addView(a12);
        root.addView(viewlist.get(2));

        a18 = new TextView(objactivity);
        a18.setLayoutParams(labelparams);
        a18.setText("18");
        a18.setTextSize(12);
        a18.setTextColor(objactivity.getColor(R.color.gray_lighten2_line1_100));
        a18.setIncludeFontPadding(false);
        root.addView(a18);
        root.addView(viewlist.get(3));

        a24 = new TextView(objactivity);
        params = new LinearLayout.LayoutParams(WRAP_CONTENT,(int) (12 * scale));
        if (params.height < 12){
            params = new LinearLayout.LayoutParams(WRAP_CONTENT,12);
        }
        // Mirrors the first label with a 10*scale right inset. No spacer follows it, so 24 ends
        // the row.
        params.setMargins(0,0,(int) (10 * scale),0);
        a24.setLayoutParams(params);
        a24.setText("24");
        a24.setTextSize(12);
        a24.setTextColor(objactivity.getColor(R.color.gray_lighten2_line1_100));
        a24.setIncludeFontPadding(false);
        root.addView(a24);

    }
}
