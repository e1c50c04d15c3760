/*
 * Shows a line chart of feed amounts for one device, for either a weekly or a monthly period.
 * newInstance stores the type and the device in the arguments. onCreateView binds the chart, fills
 * the @InjectIntent members from those same keys, and then styles the chart. Amounts arrive
 * through the UI bus event handler, which is registered only between onStart and onStop, or
 * through the presenter's success callback. Both paths build an Integer array and hand it to
 * setupChartData, which pads it and plots it against dates ending today. The drawn chart can also
 * be rendered to a bitmap.
 */
package cn.aldevia.homerun.ui.module.pet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.aldevia.homerun.R;
import cn.aldevia.homerun.model.Device;
import cn.aldevia.homerun.model.FeedHistoryRecord;
import cn.aldevia.homerun.model.HistoryData;
import cn.aldevia.homerun.mvp.presenter.PetHistoryChartPresenter;
import cn.aldevia.homerun.mvp.view.PetHistoryChartView;
import cn.aldevia.homerun.util.AppUtil;
import cn.aldevia.homerun.vendor.BubbleDrawable;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.legendmohe.intentinjector.InjectIntent;
import com.legendmohe.intentinjector.IntentInjector;
import com.legendmohe.rappid.bus.BusProvider;
import com.legendmohe.rappid.mvp.MvpBaseEvent;
import com.legendmohe.rappid.mvp.MvpBaseFragment;
import com.legendmohe.rappid.util.CommonUtil;
import com.legendmohe.rappid.util.UIUtil;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.parceler.Parcels;

public class PetHistoryChartFragment extends MvpBaseFragment<PetHistoryChartPresenter> implements PetHistoryChartView {

    public static PetHistoryChartFragment newInstance(Type type, Device device) {
        PetHistoryChartFragment fragment = new PetHistoryChartFragment();
        Bundle args = new Bundle();
        // The device is wrapped with Parceler, so onInjectDevice must unwrap it. The key strings
        // here must match the @InjectIntent keys below.
        args.putParcelable("EXTRA_DEVICE", Parcels.wrap(device));
        args.putSerializable("EXTRA_DATA", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means createChartView only receives events
        // while the fragment is started. Events posted outside that window are not delivered.
        BusProvider.getUIBusInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        BusProvider.getUIBusInstance().unregister(this);
    }

    @InjectIntent("EXTRA_DEVICE")
    public void onInjectDevice(Parcelable deviceData) {
        // Receives the Parcels-wrapped device stored under EXTRA_DEVICE and turns it back into a
        // Device.
        mDevice = AppUtil.unwrapDevice(deviceData);
    }

    public enum Type {
        WEEKLY,
        MONTHLY
    }

    @BindView(R.id.data_chart)
    LineChart mDataChart;

    @InjectIntent("EXTRA_DATA")
    private Type mType;
    private Device mDevice;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_pet_history_chart, container, false);
        // Binding has to come first, because setupViews reads mDataChart and would fail on a null
        // field.
        ButterKnife.bind(this, view);
        IntentInjector.inject(this);
        // The rootView argument is unused, so null is passed.
        setupViews(null);
        return view;
    }

    @Override
    protected PetHistoryChartPresenter createPresenterInstance() {
        return new PetHistoryChartPresenter(this);
    }

    @Override
    public void setupViews(View rootView) {
        setupChart();
    }

    private void setupChart() {
        //x轴
        XAxis xAxis = mDataChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.app_textcolor_gray));
        xAxis.setTextSize(10f);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setSpaceBetweenLabels(1);
        xAxis.setAxisLineColor(ContextCompat.getColor(getContext(), R.color.app_list_divider_light));

        //y轴
        YAxis LeftYAxis = mDataChart.getAxisLeft();
        LeftYAxis.setDrawGridLines(false);
        LeftYAxis.setDrawZeroLine(true);
        LeftYAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        LeftYAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.app_textcolor_gray));
        LeftYAxis.setTextSize(10f);
        // Pins the y axis to start at zero, so the filled area always reaches the bottom.
        LeftYAxis.setAxisMinValue(0);
        LeftYAxis.setAxisLineColor(ContextCompat.getColor(getContext(), R.color.app_list_divider_light));

        YAxis RightYAxis = mDataChart.getAxisRight();
        RightYAxis.setEnabled(false);

        //others
        mDataChart.setNoDataText(getString(R.string.tips_history_no_data));
        mDataChart.setDrawGridBackground(false);
        mDataChart.setDescription("");
        mDataChart.getLegend().setEnabled(false);
        mDataChart.setDragEnabled(false);
        mDataChart.setScaleEnabled(false);
        mDataChart.setPinchZoom(false);
        mDataChart.setDoubleTapToZoomEnabled(false);
        // The extra offset of 10 at the top leaves room above the highest point.
        mDataChart.setExtraOffsets(0, 10, 0, 0);
        mDataChart.getLegend().setWordWrapEnabled(true);

        // The marker pops up over a touched point and shows its amount.
        CustomMarkerView mv = new CustomMarkerView(getContext(), R.layout.custom_marker_view_layout);
        mDataChart.setMarkerView(mv);
    }

    /**
     * Plots one value per day, with the last value labelled with today's date. For [100,120,140]
     * with today being 3/10, the points become 60,100,120,140,84 at x 0–4. The labels are "", 3/8,
     * 3/9, 3/10 and "". The two fake end points, each 0.6 of their neighbour, keep the real points
     * off the chart edges, and their labels are left blank. The dates are counted back from the
     * current day, not taken from the records.
     */
    private void setupChartData(Integer[] srcData) {
        // nothing to plot, show the no-data text
        if (srcData.length == 0) {
            mDataChart.clear();
            return;
        }

        //setup data
        Calendar cal = Calendar.getInstance();
        // Moves back by length−1 days so that the last real value lands on today.
        cal.add(Calendar.DAY_OF_MONTH, -(srcData.length - 1));

        // first/last fake data
        List<Integer> dataList = CommonUtil.toList(srcData);
        dataList.add(0, (int) (dataList.get(0) * 0.6));                               // first fake data
        dataList.add((int) (dataList.get(dataList.size() - 1) * 0.6));  // last fake data

        String[] xVals = new String[srcData.length + 2];
        ArrayList<Entry> yVals = new ArrayList<>();

        xVals[0] = "";
        yVals.add(new Entry(dataList.get(0), 0));
        for (int i = 1; i <= srcData.length; i++) {
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DAY_OF_MONTH);

            // Calendar.MONTH is zero-based, so 1 is added to give labels such as 3/8.
            xVals[i] = (month + 1) + "/" + day;
            yVals.add(new Entry(srcData[i - 1], i));
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        xVals[xVals.length - 1] = "";
        // The x index of the last fake point is size−1, which equals srcData.length+1, the last
        // slot of xVals.
        yVals.add(new Entry(dataList.get(dataList.size() - 1), dataList.size() - 1));

        // draw
        LineDataSet dataSet = new LineDataSet(yVals, "feed quality");
        LineData data = new LineData(xVals, dataSet);

        // dataset
        dataSet.setLineWidth(UIUtil.dpToPx(getContext(), 2));
        dataSet.setFillAlpha(255);
        dataSet.setDrawFilled(true);
        dataSet.setCircleRadius(UIUtil.dpToPx(getContext(), 3));
        dataSet.setCircleHoleRadius(UIUtil.dpToPx(getContext(), 2));
        dataSet.setColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        dataSet.setCircleColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        dataSet.setCircleColorHole(ContextCompat.getColor(getContext(), R.color.appBackground));
        dataSet.setFillColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        dataSet.setDrawHighlightIndicators(false);
        dataSet.setDrawCubic(false);
        data.setDrawValues(false);

        // set data
        mDataChart.setData(data);
        mDataChart.notifyDataSetChanged();

        // Posting defers the zoom until the chart has been laid out, so getCenter is valid. The
        // 1.05 factor widens only the x axis, around the centre.
        mDataChart.post(new Runnable() {
            @Override
            public void run() {
                mDataChart.zoom(1.05f, 1, mDataChart.getCenter().x, mDataChart.getCenter().y);
            }
        });
    }

    @Override
    public void onErrorSyncData(Throwable e) {

    }

    @Override
    public void onSuccessSyncData(List<HistoryData> historyDatas) {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        // setup x/y values
        if (mType == Type.WEEKLY) {
        }
        Integer[] srcData = new Integer[]{100, 120, 140, 110, 110, 100, 110};

        setupChartData(srcData);
    }

    @Subscribe
    public void createChartView(MvpBaseEvent event) {
        if (event.getFlag() == PetFeedHistoryActivity.Event.SUCCESS) {
            List<FeedHistoryRecord> fhrs = (List<FeedHistoryRecord>) event.getData();
            if (mType == Type.WEEKLY) {
                // WEEKLY keeps at most the first 7 records; fewer records give a shorter chart,
                // and none clears it.
                Integer[] srcData = new Integer[Math.min(7, fhrs.size())];
                for (int i = 0; i < srcData.length; i++) {
                    // Index length−1−i reverses the records taken. For records r0, r1, r2 this
                    // gives [r2, r1, r0], so r0's amount is plotted at today.
                    srcData[i] = new Integer(fhrs.get(srcData.length - 1 - i).amount);
                }
                setupChartData(srcData);
            } else {
                // MONTHLY plots every record in the list, reversed in the same way.
                Integer[] srcData = new Integer[fhrs.size()];
                for (int i = 0; i < srcData.length; i++) {
                    srcData[i] = new Integer(fhrs.get(srcData.length - 1 - i).amount);
                }
                setupChartData(srcData);
            }
        }
    }

    public Bitmap getChartViewBitmap() {
        // Renders the chart as currently drawn. If the chart has zero width or height,
        // Bitmap.createBitmap throws.
        return getBitmapFromView(mDataChart);
    }

    /**
     * Copies a view's drawing cache into a new bitmap. It temporarily enables caching with a
     * transparent background, then restores both settings. It returns null when no cache could be
     * built.
     */
    private Bitmap getViewBitmap(View v) {
        v.clearFocus();
        v.setPressed(false);

        boolean willNotCache = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);

        int color = v.getDrawingCacheBackgroundColor();
        v.setDrawingCacheBackgroundColor(0);

        // A cache built with a non-transparent background is discarded, so that the rebuild uses
        // the transparent one.
        if (color != 0) {
            v.destroyDrawingCache();
        }
        v.buildDrawingCache();
        Bitmap cacheBitmap = v.getDrawingCache();
        if (cacheBitmap == null) {
            Log.e("Folder", "failed getViewBitmap(" + v + ")", new RuntimeException());
            return null;
        }

        // The copy is required because destroyDrawingCache below recycles the cache bitmap.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        v.destroyDrawingCache();
        v.setWillNotCacheDrawing(willNotCache);
        v.setDrawingCacheBackgroundColor(color);

        return bitmap;
    }

    public Bitmap getBitmapFromView(View view)
    {
        //Define a bitmap with the same size as the view
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),Bitmap.Config.RGB_565);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        // Re-applies the view's current bounds so that it is laid out before draw.
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        //Get the view's background
        Drawable bgDrawable =view.getBackground();
        // RGB_565 has no alpha channel, so a background is painted first. White is used when the
        // view has none; otherwise transparent areas would come out black.
        if (bgDrawable!=null) {
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        }else{
            //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        }
        // draw the view on the canvas
        view.draw(canvas);
        //return the bitmap
        return returnedBitmap;
    }

    /**
     * Custom implementation of the MarkerView.
     *
     */
    public class CustomMarkerView extends MarkerView {

        private TextView mContentTextview;
        private ImageView mIndicatorImage;

        /**
         * The layout must contain content_textview, indicator_container and indicator_imageview.
         * The container gets a fully rounded accent-coloured bubble with a 12×8 dp pointer.
         */
        public CustomMarkerView(Context context, int layoutResource) {
            super(context, layoutResource);
            mContentTextview = (TextView) findViewById(R.id.content_textview);
            RelativeLayout rl = (RelativeLayout) findViewById(R.id.indicator_container);
            mIndicatorImage = (ImageView) findViewById(R.id.indicator_imageview);
            BubbleDrawable myBubble = new BubbleDrawable(1);
            myBubble.setCornerRadius(1000);
            myBubble.setColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            myBubble.setPointerWidth(UIUtil.dpToPx(getContext(), 12));
            myBubble.setPointerHeight(UIUtil.dpToPx(getContext(), 8));
            rl.setBackground(myBubble);
        }

        // callbacks every time the MarkerView is redrawn, can be used to update the
        // content (user-interface)
        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            // Shows the entry's value truncated to an integer with a "g" suffix. A fake end point
            // such as 84 shows as "84g".
            mContentTextview.setText((int)e.getVal() + "g");
        }

        @Override
        public int getXOffset(float xpos) {
            // this will center the marker-view horizontally
            return -(getWidth() / 2);
        }

        @Override
        public int getYOffset(float ypos) {
            // this will cause the marker-view to be above the selected value
            return -getHeight() + mIndicatorImage.getHeight() / 2;
        }
    }
}
