/*
 * Lets the user pick a slot type from a list, collects its mandatory parameters, and returns the
 * result to the caller as a SlotData. On create, a background task builds one item per registered
 * slot type. When the task finishes, the list adapter is replaced, and if the intent carries
 * existing data, the matching type is selected with that data. Selecting a type walks its
 * parameters from index 0 and launches each mandatory parameter's activity with the index as
 * request code; onActivityResult stores the value and resumes at the next index. A State object
 * holding the task survives configuration changes, and the chosen type and parameters go into the
 * saved instance bundle.
 */
package com.norbetra.android.elixir.widgets;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.util.Constants;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.SlotTypes;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.ui.task.AsyncTaskExt;
import com.norbetra.android.util.IntentUtils;
import com.norbetra.android.util.Utils;

import java.util.LinkedList;
import java.util.List;

public class SlotTypeActivity extends ActivityExt implements AdapterView.OnItemClickListener,
        AsyncTaskExt.AsyncTaskExtListener<Void, List<SlotTypeActivity.SlotTypeItem>> {

    /**
     * Availability is evaluated once per item while the list is built, so rows show each type's
     * availability as it was at load time.
     */
    public static class SlotTypesTask extends AsyncTaskExt<Void, List<SlotTypeItem>> {

        public SlotTypesTask(Context context, AsyncTaskExtListener<Void, List<SlotTypeItem>> listener) {
            super(context, "", listener, true);
        }

        @Override
        protected List<SlotTypeItem> executeInBackground() throws Exception {
            List<SlotTypeItem> result = new LinkedList<SlotTypeItem>();
            // Item order follows the order returned by SlotTypes.getTypes().
            for (SlotType<?> slotType : SlotTypes.getTypes())
                result.add(new SlotTypeItem(context, slotType));
            return result;
        }

    }

    /**
     * Key under which the finished SlotData is returned; EXTRA_ICON_PACK selects the icon set used
     * for the rows, and EXTRA_DATA optionally carries an existing SlotData to edit.
     */
    public static String EXTRA_RESULT = "com.norbetra.android.elixir.widget.RESULT";
    public static String EXTRA_ICON_PACK = "com.norbetra.android.elixir.widget.ICON_PACK";
    public static String EXTRA_DATA = "com.norbetra.android.elixir.widget.DATA";

    /**
     * Holds the loading task and is handed to the next instance on a configuration change, so the
     * types are not loaded twice.
     */
    protected State state;
    private SlotType<?> slotType;
    private String iconPack;
    private Parameters parameters;
    private ListView content;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_slottype);

        content = (ListView) findViewById(R.id.content);
        // An empty adapter keeps the list usable until onTaskPostExecute replaces it with the
        // loaded items.
        content.setAdapter(new SlotTypeAdapter(new LinkedList<SlotTypeItem>()));
        content.setOnItemClickListener(this);

        Intent intent = getIntent();
        this.iconPack = intent.getStringExtra(EXTRA_ICON_PACK);

        // A retained State means a task from a previous instance already exists, so only its
        // listener is redirected here; otherwise a new task is started.
        Object object = getLastCustomNonConfigurationInstance();
        if (object != null && object instanceof State) {
            state = (State) object;
            state.attach(this);
        } else {
            state = new State(this);
            state.task.execute();
        }
    }

    public static class State {

        protected SlotTypesTask task;

        public State(SlotTypeActivity activity) {
            task = new SlotTypesTask(activity, activity);
        }

        public void attach(SlotTypeActivity activity) {
            task.setListener(activity);
        }

        /**
         * Clears the listener so the task keeps no reference to the activity being destroyed until
         * attach is called on the new one.
         */
        public void detach() {
            task.setListener(null);
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        if (state != null)
            state.detach();
        return state;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Only the type's id is stored; onRestoreInstanceState resolves it back through
        // SlotTypes.getType.
        if (slotType != null)
            bundle.putString("slotType", slotType.id);
        if (parameters != null)
            bundle.putParcelable("parameters", parameters);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        String slotTypeId = bundle.getString("slotType");
        if (slotTypeId != null)
            slotType = SlotTypes.getType(slotTypeId);
        parameters = bundle.getParcelable("parameters");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows, but each row's availability still comes from the value cached in its
        // SlotTypeItem.
        ListView content = (ListView) findViewById(R.id.content);
        ((SlotTypeAdapter) content.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SlotTypeItem item = (SlotTypeItem) parent.getItemAtPosition(position);
        selectSlotType(item, null);
    }

    /**
     * For an unavailable type, only its availability info is shown and the current selection is
     * left unchanged. A null slotData means a fresh pick, while a non-null one supplies the values
     * being edited.
     */
    protected void selectSlotType(SlotTypeItem item, SlotData slotData) {
        if (!item.slotType.isAvailable(this))
            item.slotType.displayAvailabilityInfo(this);
        else {
            this.slotType = item.slotType;
            parameters = item.slotType.getParameters(this, slotData);
            setNextMandatoryParameter(0);
        }
    }

    /**
     * Launches the first mandatory parameter at or after parameterPosition that returns an intent,
     * using its index as request code. Mandatory parameters without an intent are skipped.
     * Example: given [optional, mandatory with intent, mandatory without intent], a start at 0
     * launches index 1; on return the search resumes at 2, which is skipped, so the result is
     * sent.
     */
    protected void setNextMandatoryParameter(int parameterPosition) {
        for (int i = parameterPosition; i < parameters.getSize(); i++) {
            Parameter<?> parameter = parameters.getParameter(i);
            if (parameter.isMandatory() || parameter.isMandatoryNotChangeable()) {
                Intent parameterIntent = parameter.getActivityIntent(this, this.parameters);
                if (parameterIntent != null) {
                    IntentUtils.startActivityForResult(this, parameterIntent, i);
                    return;
                }
            }
        }

        // Reached only when no later mandatory parameter needs an activity.
        sendResult(new SlotData(this, slotType, this.parameters), true);
    }
    
    /**
     * With checkImportant set, a type that has an important message first shows it in a dialog.
     * Its click callback calls this again with false, so the dialog is not shown twice before the
     * result is sent.
     */
    protected void sendResult(final SlotData data, boolean checkImportant) {
        if (checkImportant) {
            Integer textId = data.getType().getImportantMessage(this);
            if (textId != null)
            {
                CommonUIUtils.notifyDialog(this, R.string.slottype_important, textId, new DialogInterface.OnClickListener() {
                
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendResult(data, false);
                    }
                }, null);
                return;
            }
        }
        
        // The SlotData travels back under EXTRA_RESULT with RESULT_OK, and the activity closes.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_RESULT, data);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onTaskPreExecute(AsyncTaskExt<Void, List<SlotTypeItem>> task) {
    }

    @Override
    public void onTaskPostExecute(AsyncTaskExt<Void, List<SlotTypeItem>> task, List<SlotTypeItem> result, Throwable throwable) {
        // A null result is treated as a failure and reported with the task's throwable, which
        // leaves the empty adapter in place.
        if (result == null) {
            Utils.handleError(this, throwable, true, true);
            return;
        }
        SlotTypeAdapter adapter = new SlotTypeAdapter(result);
        content.setAdapter(adapter);
        
        // In edit mode, the item whose type is the same instance as the data's type is selected
        // with the existing data. This can immediately launch parameter activities or send the
        // result.
        SlotData dataToEdit = getIntent().getParcelableExtra(EXTRA_DATA);
        if (dataToEdit != null) {
            for (SlotTypeItem item : result) {
                if (item.slotType == dataToEdit.getType()) {
                    selectSlotType(item, dataToEdit);
                    break;
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled parameter screens are ignored, leaving the user on the list with the chain
        // stopped. requestCode is the parameter index set in setNextMandatoryParameter. A non-null
        // intent from setValueFromIntent continues the same parameter under the same code.
        if (resultCode == RESULT_OK) {
            if (parameters != null) {
                Parameter<?> parameter = parameters.getParameter(requestCode);
                Intent parameterIntent = parameter.setValueFromIntent(this, data);
                if (parameterIntent != null)
                    IntentUtils.startActivityForResult(this, parameterIntent, requestCode);
                else
                    setNextMandatoryParameter(requestCode + 1);
            } else
                Utils.logW("Variable \"parameters\" is null");
        }
    }

    /**
     * Pairs a type with its availability, computed once in the constructor.
     */
    public static class SlotTypeItem {

        SlotType<?> slotType;

        boolean isAvailable;

        public SlotTypeItem(Context context, SlotType<?> slotType) {
            this.slotType = slotType;
            this.isAvailable = slotType.isAvailable(context);
        }

    }

    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    public class ViewHolder {

        View view;

        ImageView image;

        TextView text;

        public ViewHolder(View view) {
            this.view = view;
            image = (ImageView) view.findViewById(R.id.image);
            text = (TextView) view.findViewById(R.id.text);
        }

        public void fill(int position, SlotTypeItem data) {
            text.setText(data.slotType.name.getText(SlotTypeActivity.this));

            data.slotType.icon.fillImageView(image, iconPack, false);

            boolean isAvailable = data.isAvailable;
            text.setTextColor(isAvailable ? Color.BLACK : Constants.TEXTCOLOR_GRAY);
            // Unavailable types get an icon alpha of 30 out of 255 and a single dark background,
            // while available rows alternate backgrounds by position parity.
            image.setAlpha(isAvailable ? 255 : 30);

            view.setBackgroundColor(isAvailable ? (position % 2 == 1 ? Constants.BGCOLOR_LIGHT_DARK : Constants.BGCOLOR_LIGHT_LIGHT)
                    : Constants.BGCOLOR_DARK_LIGHT);
        }
    }

    public class SlotTypeAdapter extends ArrayAdapter<SlotTypeItem> {

        public SlotTypeAdapter(List<SlotTypeItem> list) {
            super(SlotTypeActivity.this, R.layout.item_slottype, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;

            // A null convertView means no row can be recycled, so one is inflated and its holder
            // stored as the tag. Otherwise the tag is reused.
            if (convertView == null) {
                LayoutInflater inflater = getLayoutInflater();
                view = inflater.inflate(R.layout.item_slottype, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            SlotTypeItem item = getItem(position);
            holder.fill(position, item);

            return view;
        }
    }

}
