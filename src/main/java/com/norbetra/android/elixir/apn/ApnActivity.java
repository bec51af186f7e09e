/*
 * Lists the device's APNs and switches to the one tapped. A background ApnDataTask loads the list
 * through ApnSelectorToggle7, and onTaskPostExecute either fills the adapter or shows an
 * empty-list message. The task lives in a State object that is handed across configuration
 * changes, so after a rotation the running task is reattached to the new activity instead of
 * loading again. Tapping a row runs the APN selector toggle for that row's id and closes the
 * activity.
 */
package com.norbetra.android.elixir.apn;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.gui.ArrayAdapterExt;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.version.toggle.v7.ApnSelectorToggle7;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.ToggleService;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.ui.task.AsyncTaskExt;
import com.norbetra.android.util.Utils;

import java.util.List;

public class ApnActivity extends ActivityExt implements AsyncTaskExt.AsyncTaskExtListener<Void, List<ApnData>> {

    protected State state;

    protected TextView textTV;
    protected ListView content;
    protected List<ApnData> result;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CommonUIUtils.setFinishOnTouchOutside(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_apn_selector);

        textTV = (TextView) findViewById(R.id.text);
        content = (ListView) findViewById(R.id.content);

        // A retained State means an earlier instance already started the task; here it is only
        // re-pointed at this activity, not executed again.
        Object lastInstance = getLastCustomNonConfigurationInstance();
        if ((lastInstance != null) && (lastInstance instanceof State)) {
            state = (State) lastInstance;
            state.attach(this);
        } else {
            state = new State(this);
            state.task.execute();
        }
    }

    public Object onRetainCustomNonConfigurationInstance() {
        // Clearing the listener keeps the outgoing activity from receiving the result while its
        // replacement is created; the new onCreate attaches itself through attach.
        if (state != null)
            state.detach();

        return state;
    }

    /**
     * Holds the load task so it outlives a single activity instance; the task reports to one
     * listener at a time.
     */
    public static class State {
        protected ApnDataTask task;

        public State(ApnActivity activity) {
            task = new ApnDataTask(activity, activity);
        }

        public void attach(ApnActivity activity) {
            task.setListener(activity);
        }

        public void detach() {
            task.setListener(null);
        }
    }

    public static class ApnDataTask extends AsyncTaskExt<Void, List<ApnData>> {

        public ApnDataTask(Context context, AsyncTaskExt.AsyncTaskExtListener<Void, List<ApnData>> listener) {
            super(context, "", listener, true);
        }

        @Override
        protected List<ApnData> executeInBackground() throws Exception {
            return ApnSelectorToggle7.getApnData(context);
        }
    }

    public void onTaskPreExecute(AsyncTaskExt<Void, List<ApnData>> task) {
    }

    public void onTaskPostExecute(AsyncTaskExt<Void, List<ApnData>> worker, List<ApnData> result, Throwable error) {
        if (error != null)
            Utils.handleError(this, error, true, true);
        else {
            // A null result leaves the views untouched; an empty list leaves the list blank and
            // shows the no-APNs text instead.
            if (result != null) {
                this.result = result;
                if (result.size() > 0) {
                    ApnDataAdapter adapter = new ApnDataAdapter(result);
                    content.setAdapter(adapter);
                    textTV.setVisibility(View.GONE);
                } else {
                    textTV.setText(R.string.apn_selector_no_apns);
                    textTV.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public class ApnDataAdapter extends ArrayAdapterExt<ApnData> {

        public ApnDataAdapter(List<ApnData> list) {
            super(ApnActivity.this, R.layout.item_list, list);
        }

        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a fresh view gets a new ViewHolder stored in its tag, and a
            // reused view hands back the one it already has.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_list, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else
                holder = (ViewHolder) view.getTag();

            holder.fill(position, getItem(position));

            return view;
        }

    }

    public class ViewHolder {
        View view;
        TextView text;

        public ViewHolder(View view) {
            this.view = view;
            // The row layout's root is itself the TextView, so one view serves as both label and
            // click target.
            this.text = (TextView) view;
        }

        public void fill(int position, final ApnData item) {
            text.setText(item.apn);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The row's id is passed as a string to build the selector toggle; if
                        // anything fails, the error is shown and the activity stays open.
                        ApnSelectorToggle7 toggle = Toggles.getApnSelectorToggle(v.getContext(), Long.toString(item.id));
                        ToggleService.executeNotThread(v.getContext(), toggle, null, null, false, false, null);
                        ApnActivity.this.finish();
                    } catch (Throwable t) {
                        Utils.handleError(v.getContext(), t, true, true);
                    }
                }
            });

        }

    }

}
