/*
 * Shows refresh benchmark figures for each widget of one widget type. On a first creation it
 * starts a background task that loads and sorts every widget of the requested type. On a
 * configuration change, the retained State object carries the task, the loaded list and the
 * current selection over to the new instance, and it re-targets the task's listener. When the list
 * arrives, selectWidget fills the selector and the labels from Benchmark's static figures and
 * builds a list of slot types ordered by share, drawn row by row through SlotTypeAdapter and
 * ViewHolder. Reload, clear and selector picks all go back through selectWidget.
 */
package com.norbetra.android.elixir.widgets;

import android.content.Context;
import android.gesture.GestureOverlayView;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.gui.SelectorView;
import com.norbetra.android.elixir.util.Constants;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.WidgetData;
import com.norbetra.android.elixir.widgets.data.WidgetType;
import com.norbetra.android.elixir.widgets.util.Benchmark;
import com.norbetra.android.elixir.widgets.util.WidgetCache;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.ui.task.AsyncTaskExt;
import com.norbetra.android.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class WidgetPerformanceActivity extends ActivityExt implements
        AsyncTaskExt.AsyncTaskExtListener<Void, List<WidgetData>>, SelectorView.SelectorViewListener<WidgetData> {

    /**
     * Intent extra holding a WidgetType constant name; onCreate falls back to APPWIDGET's name as
     * the second candidate.
     */
    public static String EXTRA_WIDGET_TYPE = "com.norbetra.android.elixir.widgets.WIDGET_TYPE";
    protected WidgetType widgetType;

    /**
     * Holds everything that must outlive recreation; onCreate sets it before any callback can read
     * it.
     */
    protected State state;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // WidgetType.valueOf throws IllegalArgumentException for a string that names no constant.
        widgetType = WidgetType.valueOf(Utils.coalesceNotEmpty(new String[]{getIntent().getStringExtra(EXTRA_WIDGET_TYPE), WidgetType.APPWIDGET.name()}));

        setContentView(R.layout.activity_widget_performance);

        findViewById(R.id.icon_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUIUtils.showMessage(WidgetPerformanceActivity.this, R.string.help, R.string.widget_performance_help);
            }
        });

        // Reload only re-reads the Benchmark figures for the current selection; the widget list
        // itself is not loaded again.
        UIUtil.startOnClick(findViewById(R.id.icon_reload), new Runnable() {
            @Override
            public void run() {
                selectWidget(state.widgetData);
            }
        });

        // After a configuration change, the previous instance's State comes back here, so the load
        // task is not started twice; attach points that task's callbacks at this new activity.
        Object o = getLastCustomNonConfigurationInstance();
        if (o != null && o instanceof State) {
            state = (State) o;
            state.attach(this);
        } else {
            state = new State(this);
            // Only a freshly built State starts its task, so each task is executed once.
            state.task.execute();
        }
    }

    @Override
    public void onTaskPreExecute(AsyncTaskExt<Void, List<WidgetData>> task) {
    }

    /**
     * When state.widgets is already set, the existing list wins and the screen is just redrawn for
     * state.widgetData; result and error are then ignored. A null result with no error leaves the
     * screen untouched.
     */
    public void onTaskPostExecute(AsyncTaskExt<Void, List<WidgetData>> task, List<WidgetData> result,
                                  Throwable error) {
        if (state.widgets != null) {
            selectWidget(state.widgetData);
        } else if (error != null)
            Utils.handleError(this, error, true, true);
        else {
            if (result != null) {
                // No widget of this type exists, so a toast is shown and the activity closes
                // instead of showing an empty selector; the return keeps selectWidget from
                // running.
                if (result.size() == 0) {
                    Utils.notifyToast(this, R.string.widget_performance_nowidget, false);
                    finish();
                    return;
                }
                // The list is stored before selecting, because selectWidget returns at once while
                // state.widgets is null; the first widget in sorted order becomes the initial
                // selection.
                state.widgets = result;
                selectWidget(result.get(0));
            }
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Clearing the task's listener stops callbacks into this dying instance until the next
        // instance calls attach.
        if (state != null)
            state.detach();
        return state;
    }

    /**
     * Called by the SelectorView: it plays the animation named by the gesture on the gesture
     * overlay, then shows the chosen widget.
     */
    public void selectorItemSelected(int index, WidgetData data, String gestureName) {
        startViewAnim(findViewById(R.id.gestures), gestureName);
        selectWidget(data);
    }

    /**
     * Rebuilds the selector and every label for the given widget. Does nothing until state.widgets
     * is loaded. Without a WidgetBenchmark for the widget, the per-widget views and the list are
     * emptied.
     */
    protected void selectWidget(WidgetData widgetData) {
        if (state.widgets == null)
            return;
        // The selection is stored first so that reload, clear and recreation all redraw the same
        // widget.
        state.widgetData = widgetData;

        SelectorView selectorView = (SelectorView) findViewById(R.id.selector);
        // indexOf gives -1 when widgetData is not in the list.
        selectorView.setItems(this, this, state.widgets, state.widgets.indexOf(widgetData));
        selectorView.setGestureOverlayView((GestureOverlayView) findViewById(R.id.gestures));

        TextView startView = (TextView) findViewById(R.id.start);
        // Start time is rendered as month.day hour:minute in the device's default locale and time
        // zone.
        startView.setText(StringUtil.fromHtml("<b>" + getString(R.string.widget_performance_start) + "</b> " + new SimpleDateFormat("MM.dd HH:mm").format(new Date(Benchmark.getStart()))));

        TextView durationView = (TextView) findViewById(R.id.duration);
        durationView.setText(StringUtil.fromHtml("<b>" + getString(R.string.widget_performance_duration) + "</b> " + StringUtil.getTimeString(this, Benchmark.getDuration(), true, false, false, Integer.MAX_VALUE)));

        final Benchmark.WidgetBenchmark widgetBenchmark = Benchmark.getWidgetBenchmark(widgetData.id);
        if (widgetBenchmark != null) {
            TextView countView = (TextView) findViewById(R.id.widget_count);
            countView.setText(StringUtil.fromHtml("<b>" + getString(R.string.widget_performance_widget_count) + "</b> " + widgetBenchmark.getRefreshCount()));

            TextView percentView = (TextView) findViewById(R.id.widget_percent);
            // Rounded to the nearest whole percent, e.g. 12.5 shows as 13%.
            percentView.setText(StringUtil.fromHtml("<b>" + getString(R.string.widget_performance_widget_percent) + "</b> " + Math.round(widgetBenchmark.getPercent()) + "%"));

            TextView refreshView = (TextView) findViewById(R.id.widget_total_refresh);
            refreshView.setText(StringUtil.fromHtml("<b>" + getString(R.string.widget_performance_total_refresh) + "</b> " + StringUtil.getTimeString(this, widgetBenchmark.getRefreshMs(), true, true, false, 3)));

            TextView avgView = (TextView) findViewById(R.id.widget_avg_refresh);
            avgView.setText(StringUtil.fromHtml("<b>" + getString(R.string.widget_performance_avg_refresh) + "</b> " + StringUtil.getTimeString(this, widgetBenchmark.getAvgRefresh(), true, true, false, 2)));

            List<SlotType<?>> typeList = new LinkedList<>();
            typeList.addAll(widgetBenchmark.typeBenchmark.keySet());
            // Sorts descending by percent: with o1 at 25 and o2 at 40, compare returns 15, so o1
            // goes after o2 and the largest share comes first.
            Collections.sort(typeList, new Comparator<SlotType<?>>() {
                @Override
                public int compare(SlotType<?> o1, SlotType<?> o2) {
                    return widgetBenchmark.getTypePercent(o2) - widgetBenchmark.getTypePercent(o1);
                }
            });
            ListView listView = (ListView) findViewById(R.id.content);
            // A new adapter is built on every selection, bound to this widget's benchmark.
            listView.setAdapter(new SlotTypeAdapter(typeList, widgetBenchmark));

        } else {
            ((TextView) findViewById(R.id.widget_count)).setText("");
            ((TextView) findViewById(R.id.widget_percent)).setText("");
            ((TextView) findViewById(R.id.widget_total_refresh)).setText("");
            ((TextView) findViewById(R.id.widget_avg_refresh)).setText("");
            ((ListView) findViewById(R.id.content)).setAdapter(null);
        }
    }

    /**
     * Empties all benchmark figures, then redraws the current selection from what remains.
     */
    public void clear(View v) {
        Benchmark.clear();
        selectWidget(state.widgetData);
    }

    /**
     * Survives configuration changes through onRetainCustomNonConfigurationInstance; widgets stays
     * null until the task delivers a non-empty list.
     */
    public static class State {
        protected List<WidgetData> widgets;
        protected WidgetData widgetData;
        protected WidgetsTask task;

        /**
         * The task is only built here; onCreate starts it, with the activity as both context and
         * listener.
         */
        public State(WidgetPerformanceActivity activity) {
            super();
            task = new WidgetsTask(activity, activity, activity.widgetType);
        }

        public void attach(WidgetPerformanceActivity activity) {
            task.setListener(activity);
        }

        public void detach() {
            task.setListener(null);
        }

    }

    /**
     * Static, so it holds no implicit reference to the activity; its listener is swapped through
     * setListener on attach and detach.
     */
    public static class WidgetsTask extends AsyncTaskExt<Void, List<WidgetData>> {

        protected WidgetType widgetType;

        public WidgetsTask(Context context, AsyncTaskExt.AsyncTaskExtListener<Void, List<WidgetData>> listener, WidgetType widgetType) {
            super(context, "", listener, true);
            this.widgetType = widgetType;
        }

        @Override
        protected List<WidgetData> executeInBackground() throws Exception {
            // Sorting uses WidgetData's natural ordering, which decides which widget is selected
            // first.
            ArrayList<WidgetData> widgets = WidgetCache.getAllWidgetData(context, false, widgetType);
            Collections.sort(widgets);
            return widgets;
        }

    }

    /**
     * Shows the slot types in the order given, which selectWidget has already sorted by share.
     */
    public class SlotTypeAdapter extends ArrayAdapter<SlotType<?>> {

        protected Benchmark.WidgetBenchmark widgetBenchmark;

        public SlotTypeAdapter(List<SlotType<?>> slotTypeList, Benchmark.WidgetBenchmark widgetBenchmark) {
            super(WidgetPerformanceActivity.this, R.layout.item_slottype_benchmark, slotTypeList);
            this.widgetBenchmark = widgetBenchmark;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            ViewHolder h;

            // A new row is inflated with its ViewHolder stored as the tag; a recycled row reuses
            // that holder, so the findViewById lookups run once per row view.
            if (convertView == null) {
                v = getLayoutInflater().inflate(R.layout.item_slottype_benchmark, null);
                h = new ViewHolder(v);
                v.setTag(h);
            } else {
                v = convertView;
                h = (ViewHolder) v.getTag();
            }

            SlotType<?> slotType = getItem(position);
            h.fill(position, widgetBenchmark, slotType);

            return v;
        }

    }

    /**
     * Caches one row's views; as an inner class it can read the activity's widgetType and use the
     * activity as Context.
     */
    public class ViewHolder {

        View view;
        ImageView image;
        TextView text;
        TextView percent;

        TextView cacheCount;
        TextView cacheAvg;
        TextView cacheTotal;

        TextView nocacheCount;
        TextView nocacheAvg;
        TextView nocacheTotal;

        TextView totalCount;
        TextView totalAvg;
        TextView totalTotal;

        public ViewHolder(View view) {
            super();
            this.view = view;
            image = (ImageView) view.findViewById(R.id.image);
            text = (TextView) view.findViewById(R.id.text);
            percent = (TextView) view.findViewById(R.id.percent);

            cacheCount = (TextView) view.findViewById(R.id.cache_count);
            cacheAvg = (TextView) view.findViewById(R.id.cache_avg);
            cacheTotal = (TextView) view.findViewById(R.id.cache_total);

            nocacheCount = (TextView) view.findViewById(R.id.nocache_count);
            nocacheAvg = (TextView) view.findViewById(R.id.nocache_avg);
            nocacheTotal = (TextView) view.findViewById(R.id.nocache_total);

            totalCount = (TextView) view.findViewById(R.id.total_count);
            totalAvg = (TextView) view.findViewById(R.id.total_avg);
            totalTotal = (TextView) view.findViewById(R.id.total_total);

        }

        /**
         * Shows cache, no-cache and total counters, each as count, average and total time. When
         * getTypeBenchmark returns null, the nine counter texts are left untouched.
         */
        public void fill(int position, Benchmark.WidgetBenchmark widgetBenchmark, SlotType<?> slotType) {
            slotType.icon.fillImageView(image, widgetType, null, false);
            text.setText(slotType.name.getText(WidgetPerformanceActivity.this));

            percent.setText(widgetBenchmark.getTypePercent(slotType) + "%");

            Benchmark.TypeBenchmark typeBenchmark = widgetBenchmark.getTypeBenchmark(slotType);
            if (typeBenchmark != null) {
                Benchmark.Counter counter = typeBenchmark.cacheCounter;
                cacheCount.setText(Integer.toString(counter.count));
                cacheAvg.setText(StringUtil.getTimeString(WidgetPerformanceActivity.this, counter.getAvgMs(), true, true, false, 2));
                cacheTotal.setText(StringUtil.getTimeString(WidgetPerformanceActivity.this, counter.ms, true, true, false, 2));

                counter = typeBenchmark.nocacheCounter;
                nocacheCount.setText(Integer.toString(counter.count));
                nocacheAvg.setText(StringUtil.getTimeString(WidgetPerformanceActivity.this, counter.getAvgMs(), true, true, false, 2));
                nocacheTotal.setText(StringUtil.getTimeString(WidgetPerformanceActivity.this, counter.ms, true, true, false, 2));

                counter = typeBenchmark.getTotalCount();
                totalCount.setText(Integer.toString(counter.count));
                totalAvg.setText(StringUtil.getTimeString(WidgetPerformanceActivity.this, counter.getAvgMs(), true, true, false, 2));
                totalTotal.setText(StringUtil.getTimeString(WidgetPerformanceActivity.this, counter.ms, true, true, false, 2));
            }

            // Zebra striping: odd positions get the darker colour, even positions the lighter one.
            // It is set on every fill because rows are recycled.
            view.setBackgroundColor(position % 2 == 1 ? Constants.BGCOLOR_DARK_DARK : Constants.BGCOLOR_DARK_LIGHT);
        }

    }

}
