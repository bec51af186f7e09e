/*
 * Shows a list of widget actions and returns the one the user picks as an activity result under
 * EXTRA_RESULT. The list is built off the UI thread by ActionsTask, which uses the category
 * bitmask from EXTRA_FLAGS. A tap on an available item stores its action and parameters in State.
 * setNextMandatoryParameter then starts one sub-activity per mandatory parameter that has an
 * intent, and onActivityResult resumes the scan at the next index. Once no such parameter is left,
 * sendResult may show an important-message dialog before finishing. State is kept across
 * configuration changes by detaching and reattaching the task listener. Multi-select mode fills
 * State.selectedActions through checkboxes, and the OK button returns that list.
 */
package com.norbetra.android.elixir.widgets.action;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetra.android.elixir.action.StartActivityAction;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.util.Constants;
import com.norbetra.android.elixir.util.ItemDataLoader;
import com.norbetra.android.elixir.version.api.Actions;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.SlotTypes;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.elixir.widgets.types.AbstractToggleType;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.ui.data.ImageData;
import com.norbetra.android.ui.task.AsyncTaskExt;
import com.norbetra.android.util.IntentUtils;
import com.norbetra.android.util.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PickActionActivity extends ActivityExt implements
        AsyncTaskExt.AsyncTaskExtListener<Void, List<PickActionActivity.WidgetActionItem>>,
        AdapterView.OnItemClickListener {

    /**
     * Intent extra keys. EXTRA_VALUES holds WidgetActions to preselect in multi-select mode.
     * EXTRA_FLAGS holds an OR of the FLAG_ constants below.
     */
    public static String EXTRA_TITLE = "com.norbetra.android.elixir.widgets.action.TITLE";
    public static String EXTRA_RESULT = "com.norbetra.android.elixir.widgets.action.RESULT";
    public static String EXTRA_MULTIPLE = "com.norbetra.android.elixir.widgets.action.MULTIPLE";
    public static String EXTRA_VALUES = "com.norbetra.android.elixir.widgets.action.VALUES";
    public static String EXTRA_FLAGS = "com.norbetra.android.elixir.widgets.action.FLAGS";

    /**
     * Each flag is one bit, and callers combine them with OR; for example, 0b1010 asks for system
     * settings and applications. A mask of 0 is treated by ActionsTask as every category.
     */
    public static int FLAG_WIDGET_ACTIONS = 0b1;
    public static int FLAG_SYSTEM_SETTINGS = 0b10;
    public static int FLAG_ELIXIR_SCREENS = 0b100;
    public static int FLAG_APPLICATIONS = 0b1000;
    public static int FLAG_TOGGLES = 0b10000;
    public static int FLAG_OTHER_ACTIONS = 0b100000;

    /**
     * Held across configuration changes, so the running task, the half-finished parameter flow and
     * the selection all survive a rotation.
     */
    protected State state;
    /**
     * Exists only between onStart and onStop, so code that uses it must check for null.
     */
    protected ItemDataLoader<WidgetActionItem, ImageData> loader;
    protected boolean multiple;
    protected int flags;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pick_action);

        TextView titleText = (TextView) findViewById(R.id.title_text);
        String title = intent.getStringExtra(EXTRA_TITLE);
        titleText.setText(Utils.coalesce(new String[] { title, "" }));
        multiple = intent.getBooleanExtra(EXTRA_MULTIPLE, false);
        flags = intent.getIntExtra(EXTRA_FLAGS, 0);

        ImageView reload = (ImageView) findViewById(R.id.button_reload);
        // The OK button, which leads to onOk, is shown only in multi-select mode.
        if (isMultipleEnabled())
            findViewById(R.id.button_ok).setVisibility(View.VISIBLE);
        // Reload is offered only when the mask is exactly FLAG_APPLICATIONS, the one case in which
        // ActionsTask lists each installed application. The cache is cleared first so the new task
        // loads a fresh list, and that task replaces state.task.
        if (flags == FLAG_APPLICATIONS) {
            reload.setVisibility(View.VISIBLE);
            reload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WidgetActionUtil.clearInstalledApplicationsCache(v.getContext());
                    state.task = new ActionsTask(v.getContext(), PickActionActivity.this, flags);
                    state.task.execute();
                }
            });
        }

        // After a configuration change the retained State is reused and its task is pointed at
        // this new instance. Otherwise a new State is made and its task is started.
        Object lastNonConfigurationInstance = getLastCustomNonConfigurationInstance();
        if (lastNonConfigurationInstance != null && lastNonConfigurationInstance instanceof State) {
            state = (State) lastNonConfigurationInstance;
            state.attach(this);
        } else {
            state = new State(this, flags);
            state.task.execute();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The loader is made here and stopped in onStop, so a restarted activity always gets a
        // fresh one.
        this.loader = new ItemDataLoader<WidgetActionItem, ImageData>(this, new WidgetImageLoader(), new ImageData(
                R.drawable.empty));
    }

    @Override
    public void onStop() {
        super.onStop();

        if (loader != null) {
            loader.stop();
            loader = null;
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Clears the task's listener so that a result arriving during the configuration change is
        // not delivered to the old instance.
        if (state != null)
            state.detach();
        return state;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // requestCode is the index of the parameter being edited, as set in
        // setNextMandatoryParameter. If the parameter wants another step, the same index is
        // reused; otherwise the scan goes on from the next index. A result other than RESULT_OK
        // leaves the user on the list.
        if (resultCode == RESULT_OK) {
            if (state.parameters != null) {
                Parameter<?> parameter = state.parameters.getParameter(requestCode);
                Intent subActivityIntent = parameter.setValueFromIntent(this, data);
                if (subActivityIntent != null)
                    startActivityForResult(subActivityIntent, requestCode);
                else
                    setNextMandatoryParameter(requestCode + 1);
            } else
                Utils.logW("Variable \"parameters\" is null");
        }
    }

    @Override
    public void onTaskPreExecute(AsyncTaskExt<Void, List<WidgetActionItem>> task) {

    }

    @Override
    public void onTaskPostExecute(AsyncTaskExt<Void, List<WidgetActionItem>> task, List<WidgetActionItem> result,
            Throwable exception) {
        // Errors from the background load are handed to Utils.handleError, and no list is shown.
        if (exception != null)
            Utils.handleError(this, exception, true, true);
        else if (result != null) {
            ListView listView = (ListView) findViewById(R.id.content);
            listView.setFastScrollEnabled(true);
            listView.setOnItemClickListener(this);

            // Preselection works as follows. On the first load there is no adapter and the
            // selection is empty, so the values come from EXTRA_VALUES. After a reload, an adapter
            // already exists, so the current selection is used instead.
            if (isMultipleEnabled()) {
                ArrayList<WidgetAction> values = getIntent().getParcelableArrayListExtra(EXTRA_VALUES);
                // A reload carries the current selection over to the newly loaded instances.
                if (listView.getAdapter() != null || !state.selectedActions.isEmpty())
                    values = new ArrayList<WidgetAction>(state.selectedActions);
                // The selection is rebuilt by matching package names, because the reloaded items
                // are new objects. Only StartApplicationWidgetAction values are carried over, and
                // any other type is dropped.
                state.selectedActions.clear();
                if (values != null) {
                    for (WidgetAction valueAction : values) {
                        if (valueAction instanceof StartApplicationWidgetAction) {
                            String valuePackage = ((StartApplicationWidgetAction) valueAction).packageName;
                            for (WidgetActionItem action : result) {
                                if (action.action instanceof StartApplicationWidgetAction
                                        && valuePackage.equals(((StartApplicationWidgetAction) action.action).packageName))
                                    state.selectedActions.add(action.action);
                            }
                        }
                    }
                }
            }

            // A new adapter replaces any earlier one, so every row is bound again to the newly
            // loaded items.
            listView.setAdapter(new ActionsAdapter(result));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An unavailable item only shows why it is unavailable. An available one becomes
        // state.action and starts the parameter flow at index 0.
        WidgetActionItem widgetActionItem = ((ActionsAdapter) parent.getAdapter()).getItem(position);
        if (!widgetActionItem.isAvailable) {
            widgetActionItem.action.displayAvailabilityInfo(this);
        } else {
            state.action = widgetActionItem.action;
            state.parameters = widgetActionItem.action.getParameters(this);
            setNextMandatoryParameter(0);
        }
    }

    /**
     * Scans forward from fromPosition for a mandatory parameter that supplies an activity intent.
     * It starts that activity with the parameter's index as the request code and returns, skipping
     * parameters that give no intent. When none is left, the collected values are written into the
     * action and the result is sent. An action with no parameters therefore finishes at once.
     */
    protected void setNextMandatoryParameter(int fromPosition) {
        for (int i = fromPosition; i < state.parameters.getSize(); i++) {
            Parameter<?> parameter = state.parameters.getParameter(i);
            if (parameter.isMandatory() || parameter.isMandatoryNotChangeable()) {
                Intent intent = parameter.getActivityIntent(this, state.parameters);
                if (intent != null) {
                    IntentUtils.startActivityForResult(this, intent, i);
                    return;
                }
            }
        }
        state.action.getParameterValues().setParameters(this, state.parameters);
        sendResult(state.action, true);
    }

    /**
     * When checkMessage is true and the action has an important message, a dialog is shown first.
     * Its click handler calls this method again with false, so the dialog appears only once before
     * the result is set.
     */
    protected void sendResult(final WidgetAction action, boolean checkMessage) {
        if (checkMessage) {
            Integer message = action.getImportantMessage();
            if (message != null) {
                CommonUIUtils.notifyDialog(this, R.string.slottype_important, message,
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendResult(action, false);
                    }
                }, null);
                return;
            }
        }

        Intent intent = new Intent();
        intent.putExtra(EXTRA_RESULT, action);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Multi-select needs EXTRA_MULTIPLE and a mask of exactly FLAG_APPLICATIONS. For example,
     * FLAG_APPLICATIONS | FLAG_TOGGLES turns it off even when EXTRA_MULTIPLE is true.
     */
    public boolean isMultipleEnabled() {
        return multiple && (flags == FLAG_APPLICATIONS);
    }

    /**
     * Returns the whole selection as a parcelable list under EXTRA_RESULT, the same key that
     * sendResult uses for a single action.
     */
    public void onOk(View view) {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(EXTRA_RESULT, state.selectedActions);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Holds the loading task, the picked action, its parameters and the multi-select list, all of
     * which must survive configuration changes.
     */
    public static class State {

        protected ActionsTask task;

        protected WidgetAction action;

        protected Parameters parameters;

        protected ArrayList<WidgetAction> selectedActions = new ArrayList<WidgetAction>();

        /**
         * The task is created but not started; the caller calls execute.
         */
        public State(PickActionActivity activity, int flags) {
            task = new ActionsTask(activity, activity, flags);
        }

        public void attach(PickActionActivity activity) {
            task.setListener(activity);
        }

        public void detach() {
            task.setListener(null);
        }

    }

    /**
     * Builds the full action list in the background. Sections are added in a fixed order, which
     * becomes the order of the list on screen.
     */
    public static class ActionsTask extends AsyncTaskExt<Void, List<WidgetActionItem>> {

        protected int flags;

        public ActionsTask(Context context,
                AsyncTaskExt.AsyncTaskExtListener<Void, List<WidgetActionItem>> listener, int flags) {
            super(context, "", listener, true);
            this.flags = flags;
        }

        @Override
        protected List<WidgetActionItem> executeInBackground() throws Exception {
            List<WidgetAction> actions = new LinkedList<WidgetAction>();

            if (flags == 0 || (flags & FLAG_WIDGET_ACTIONS) > 0) {
                actions.add(new DoNothingAction());
                actions.add(new UpdateWidgetAction());
                actions.add(new UpdateWidgetsAction());
                actions.add(new ConfigureWidgetAction());
            }

            if (flags == 0 || (flags & FLAG_APPLICATIONS) > 0) {
                // Only a mask of exactly FLAG_APPLICATIONS lists every installed application. Any
                // other mask that includes the bit adds one generic StartApplicationAction.
                if (flags == FLAG_APPLICATIONS) {
                    actions.addAll(WidgetActionUtil.getInstalledApplications(context));
                } else {
                    actions.add(new StartApplicationAction());
                }
            }

            if (flags == 0 || (flags & FLAG_OTHER_ACTIONS) > 0) {
                actions.add(new StopApplicationAction());
                actions.add(new ClearApplicationDataAction());
                actions.add(new EnableApplicationAction());
                actions.add(new DisableApplicationAction());
                actions.add(new StartShortcutAction());
                actions.add(new ExecuteShellCommandAction());
            }

            if (flags == 0 || (flags & FLAG_SYSTEM_SETTINGS) > 0) {
                // Each settings action passes through addItem, so null or unavailable ones are
                // left out.
                Actions settingsActions = ApiHandler.getActions(context);

                addItem(context, actions, settingsActions.getAccessibilitySettings());
                addItem(context, actions, settingsActions.getAirplaneModeSettings());
                addItem(context, actions, settingsActions.getApnSettings());
                addItem(context, actions, settingsActions.getApplicationSettings());
                addItem(context, actions, settingsActions.getApplicationDevelopmentSettings());
                addItem(context, actions, settingsActions.getBluetoothSettings());
                addItem(context, actions, settingsActions.getDataRoamingSettings());
                addItem(context, actions, settingsActions.getDataUsageSettings());
                addItem(context, actions, settingsActions.getDateSettings());
                addItem(context, actions, settingsActions.getDeviceInfoSettings());
                addItem(context, actions, settingsActions.getDisplaySettings());
                addItem(context, actions, settingsActions.getImageCapture());
                addItem(context, actions, settingsActions.getInputMethodSettings());
                addItem(context, actions, settingsActions.getInputMethodSubtypesSettings());
                addItem(context, actions, settingsActions.getInsertContact());
                addItem(context, actions, settingsActions.getInternalStorageSettings());
                addItem(context, actions, settingsActions.getLocationSourceSettings());
                addItem(context, actions, settingsActions.getManageApplications());
                addItem(context, actions, settingsActions.getManageAllApplications());
                addItem(context, actions, settingsActions.getManageApplicationsRunningServices());
                addItem(context, actions, settingsActions.getMemoryCardSettings());
                addItem(context, actions, settingsActions.getNetworkOperatorSettings());
                addItem(context, actions, settingsActions.getSoundSettings());
                addItem(context, actions, settingsActions.getSyncSettings());
                addItem(context, actions, settingsActions.getTetheringSettings());
                addItem(context, actions, settingsActions.getVideoCapture());
                addItem(context, actions, settingsActions.getVpnSettings());
                addItem(context, actions, settingsActions.getWifiSettings());
                addItem(context, actions, settingsActions.getWifiIpSettings());
                addItem(context, actions, settingsActions.getWifiHotspotSettings());
                addItem(context, actions, settingsActions.getWirelessSettings());

                addItem(context, actions, settingsActions.getBatteryHistory());
                addItem(context, actions, settingsActions.getBatteryInfo());
                addItem(context, actions, settingsActions.getPowerUsageSummary());
                addItem(context, actions, settingsActions.getRadioInfo());
                addItem(context, actions, settingsActions.getUsageStatistics());
            }

            if (flags == 0 || (flags & FLAG_ELIXIR_SCREENS) > 0) {
                // These getters return null when the Elixir package is missing, and addItem drops
                // nulls. Availability is not checked here, but WidgetActionItem still works it
                // out, so unavailable screens appear greyed out.
                addItem(context, actions, MyWidgetActions.getInfoDevice(context), false);
                addItem(context, actions, MyWidgetActions.getInfoSoftware(context), false);
                addItem(context, actions, MyWidgetActions.getSensors(context), false);
                addItem(context, actions, MyWidgetActions.getApplications(context), false);
                addItem(context, actions, MyWidgetActions.getRunningData(context), false);
                addItem(context, actions, MyWidgetActions.getRunningTasks(context), false);
                addItem(context, actions, MyWidgetActions.getRecentTasks(context), false);
                addItem(context, actions, MyWidgetActions.getTop(context), false);
                addItem(context, actions, MyWidgetActions.getLogLogcat(context), false);
                addItem(context, actions, MyWidgetActions.getLogDmesg(context), false);
                addItem(context, actions, MyWidgetActions.getVolume(context), false);
                addItem(context, actions, MyWidgetActions.getWifiSelector(context), false);
            }

            if (flags == 0 || (flags & FLAG_TOGGLES) > 0) {
                // Gets a toggle from each toggle slot type, passing null for the last two
                // arguments, and skips toggles that ask to be hidden from actions.
                for (SlotType slotType : SlotTypes.getTypes()) {
                    if (slotType instanceof AbstractToggleType) {
                        AbstractToggleType toggleSlotType = (AbstractToggleType) slotType;
                        Toggle toggle = toggleSlotType.getToggle(context, null, null);
                        if (!toggle.hideFromActions())
                            addItem(context, actions, new ToggleAction(toggle), false);
                    }
                }
            }

            // Each item's availability is worked out once here, in the background, instead of on
            // every bind while scrolling.
            List<WidgetActionItem> items = new LinkedList<WidgetActionItem>();

            for (WidgetAction action : actions) {
                items.add(new WidgetActionItem(context, action));
            }

            return items;
        }

        /**
         * Unlike the other overload, this one leaves out unavailable activities altogether instead
         * of listing them greyed out.
         */
        protected void addItem(Context context, List<WidgetAction> actions, StartActivityAction startActivityAction) {
            if (startActivityAction != null && startActivityAction.isAvailable(context))
                actions.add(StartActivityWidgetAction.createFrom(startActivityAction));
        }

        protected void addItem(Context context, List<WidgetAction> actions, WidgetAction widgetAction,
                boolean checkAvailability) {
            // The checkAvailability argument means "check availability". When it is false, the action is
            // added unchecked.
            if (widgetAction != null && (!checkAvailability || widgetAction.isAvailable(context)))
                actions.add(widgetAction);
        }
    }

    /**
     * Its availability is a snapshot taken at load time and changes only when the list is loaded
     * again.
     */
    public static class WidgetActionItem {
        WidgetAction action;
        boolean isAvailable;

        public WidgetActionItem(Context context, WidgetAction action) {
            super();
            this.action = action;
            this.isAvailable = action.isAvailable(context);
        }

    }

    /**
     * Called by ItemDataLoader to get an item's image, using the outer activity as context.
     */
    public class WidgetImageLoader implements ItemDataLoader.ItemLoader<WidgetActionItem, ImageData> {

        @Override
        public ImageData loadItem(ItemDataLoader<WidgetActionItem, ImageData> loader,
                ItemDataLoader.ItemToLoad<WidgetActionItem, ImageData> itemToLoad, WidgetActionItem widgetAction) {

            return widgetAction.action.getImage(PickActionActivity.this);
        }
    }

    /**
     * A holder is reused for different rows through convertView, so fill must reset every view
     * state it touches.
     */
    public class ViewHolder implements ItemDataLoader.ItemDisplayer<WidgetActionItem, ImageData> {
        View view;
        ImageView image;
        TextView text;
        CheckBox checkbox;

        public ViewHolder(View view) {
            this.view = view;
            this.image = (ImageView) view.findViewById(R.id.image);
            this.text = (TextView) view.findViewById(R.id.text);
            this.checkbox = (CheckBox) view.findViewById(R.id.checkbox);
        }

        public void fill(final int position, final WidgetActionItem item) {
            this.text.setText(item.action.getLabel().getText(PickActionActivity.this));
            this.checkbox.setVisibility(isMultipleEnabled() ? View.VISIBLE : View.GONE);

            // An image that is already loaded is set at once. Otherwise the loader is asked to
            // deliver it later. Between onStop and onStart the loader is null, and the image view
            // keeps whatever it had.
            if (item.action.isImageLoaded())
                item.action.getImage(PickActionActivity.this).fillImageView(image);
            else if (loader != null)
                loader.displayItem(position, item, this);

            boolean isAvailable = item.isAvailable;
            // Unavailable rows get gray text, an image alpha of 30 out of 255 and one fixed
            // background. Available rows alternate backgrounds by position: position 3 gets
            // BGCOLOR_LIGHT_DARK and position 2 gets BGCOLOR_LIGHT_LIGHT.
            this.text.setTextColor(isAvailable ? Color.BLACK : Constants.TEXTCOLOR_GRAY);
            this.image.setAlpha(isAvailable ? 255 : 30);
            this.view.setBackgroundColor(isAvailable ? (position % 2 == 1 ? Constants.BGCOLOR_LIGHT_DARK
                    : Constants.BGCOLOR_LIGHT_LIGHT) : Constants.BGCOLOR_DARK_LIGHT);

            if (isMultipleEnabled()) {
                // The old listener is removed before setChecked. Otherwise a recycled row would
                // add or remove the previous item while being rebound.
                this.checkbox.setOnCheckedChangeListener(null);
                this.checkbox.setChecked(state.selectedActions.contains(item.action));
                this.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            if (!state.selectedActions.contains(item.action))
                                state.selectedActions.add(item.action);
                        } else
                            state.selectedActions.remove(item.action);
                    }
                });
                // A tap anywhere on the row flips the checkbox, and the listener above then
                // updates the selection. The row consumes the click itself, so the single-pick
                // flow in onItemClick is not started.
                this.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkbox.setChecked(!checkbox.isChecked());
                    }
                });
            }
        }

        @Override
        public void displayItem(int index, WidgetActionItem itemToLoad, ImageData image, boolean newlyLoaded) {
            // A null image leaves whatever the image view already shows.
            if (image != null)
                image.fillImageView(this.image);
        }
    }

    public class ActionsAdapter extends ArrayAdapter<WidgetActionItem> {

        public ActionsAdapter(List<WidgetActionItem> actions) {
            super(PickActionActivity.this, R.layout.item_widget_action, actions);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            if (convertView == null) {
                // Each new row is inflated with a null parent and gets a ViewHolder in its tag,
                // which later calls read back when the row is recycled.
                view = getLayoutInflater().inflate(R.layout.item_widget_action, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            holder.fill(position, getItem(position));
            return view;
        }

    }

}
