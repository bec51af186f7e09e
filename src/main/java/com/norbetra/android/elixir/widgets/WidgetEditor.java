/*
 * Implements an Android widget editor view that loads the settings of one home-screen widget,
 * shows a live preview and a set of controls, and writes the edited settings back to storage. Each
 * control listener writes straight into the shared widgetSettings object, sets modified, and calls
 * refreshWidget. refreshWidget redraws the preview through a background RefreshWidgetViewTask and,
 * when asked, re-syncs the controls with listeners detached. Slot and parameter choices go through
 * startActivityForResult, using request codes packed by requestCodeCalculator that
 * onActivityResult unpacks again. A host must call one of the init methods before the view is
 * used, and must forward activity results to onActivityResult.
 */
package com.norbetra.android.elixir.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.action.StartActivityAction;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.gui.SelectorView;
import com.norbetra.android.elixir.util.DonatorsOnly;
import com.norbetra.android.elixir.util.RequestCodeCalculator;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotPosition;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.SlotTypes;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetBackground;
import com.norbetra.android.elixir.widgets.data.WidgetBackgroundSpinnerItem;
import com.norbetra.android.elixir.widgets.data.WidgetContextViewImpl;
import com.norbetra.android.elixir.widgets.data.WidgetData;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetRenderer;
import com.norbetra.android.elixir.widgets.data.WidgetRunningType;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.data.WidgetSize;
import com.norbetra.android.elixir.widgets.data.WidgetType;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.elixir.widgets.params.RefreshRateParameter;
import com.norbetra.android.elixir.widgets.types.AbstractToggleType;
import com.norbetra.android.elixir.widgets.types.AppLauncherType;
import com.norbetra.android.elixir.widgets.types.ContactType;
import com.norbetra.android.elixir.widgets.types.EmptyType;
import com.norbetra.android.elixir.widgets.types.HideType;
import com.norbetra.android.elixir.widgets.types.RecentApplicationType;
import com.norbetra.android.elixir.widgets.types.ShortcutType;
import com.norbetra.android.elixir.widgets.util.WidgetCache;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.ui.data.TextData;
import com.norbetra.android.ui.dialog.EnterTextDialog;
import com.norbetra.android.ui.dialog.SelectItemDialog;
import com.norbetra.android.ui.list.ItemAdapter;
import com.norbetra.android.ui.list.item.CategoryItem;
import com.norbetra.android.ui.list.item.SpinnerItem;
import com.norbetra.android.ui.list.item.TextItem;
import com.norbetra.android.ui.popup.QuickAction;
import com.norbetra.android.ui.task.AsyncTaskExt;
import com.norbetra.android.util.IOUtils;
import com.norbetra.android.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Compound view that is both the click listener for its own buttons and the listener of the widget
 * selector strip. It holds the current selection in widgetId, widgetData and widgetSettings, and
 * every edit goes into that one widgetSettings instance until saveWidget writes it out.
 */
public class WidgetEditor extends LinearLayout implements View.OnClickListener, SelectorView.SelectorViewListener<WidgetData> {

    /**
     * Values stored in the "req" level of requestCodeCalculator, telling onActivityResult which
     * kind of request came back. The "req" level is created with room for 4 values, which matches
     * these four constants 0 to 3.
     */
    protected static int REQ_SLOTTYPE = 0;
    protected static int REQ_PARAMETER = 1;
    protected static int REQ_CUSTOMIZE_ICONS = 2;
    protected static int REQ_PICK_IMAGE = 3;

    /**
     * fillType values for FillWidgetTask. CLEAR empties every slot, DEFAULTS puts eligible slot
     * types into empty slots, and TOGGLES does the same but only with AbstractToggleType types.
     */
    public static int FILL_TYPE_CLEAR = 0;
    public static int FILL_TYPE_DEFAULTS = 1;
    public static int FILL_TYPE_TOGGLES = 2;

    /**
     * Editing mode for the preview, with the string resource shown as a toast when the mode is
     * picked. VIEW renders the preview with the edit-mode flag off. SWAP makes a plain tap select
     * a slot for swapping instead of opening the slot type picker.
     */
    protected enum MODE {
        EDIT(R.string.widgeteditor_mode_edit_toast),
        VIEW(R.string.widgeteditor_mode_view_toast),
        SWAP(R.string.widgeteditor_mode_swap_toast);

        public int toastText;

        private MODE(int toastText) {
            this.toastText = toastText;
        }
    }

    /**
     * Host callbacks: reload, add, create, delete, configure action, and which buttons to offer.
     * It is set only by init, so the editor must not be used before init runs.
     */
    protected WidgetEditorListener editorListener;
    protected ActivityExt activity;

    /**
     * Widgets offered in the selector strip. In edit mode this is the caller's list, sorted by
     * size. In create mode it is a one-element list.
     */
    protected ArrayList<WidgetData> widgets;
    protected WidgetId widgetId;
    /**
     * Current selection. widgetSettings is the object every control edits in place; saveWidget
     * writes it to the file of widgetData.
     */
    protected WidgetData widgetData;
    protected WidgetSettings widgetSettings;

    protected WidgetContainer widgetContainer;
    protected WidgetView widgetView;
    protected EditText name;
    protected TextView defaultRefreshRate;
    protected Spinner background;
    protected Button backgroundColor;
    protected Button backgroundImage;
    protected SeekBar backgroundTransparency;
    protected static int TRANSPARENCY_VALUES = 20;
    protected Spinner labelPos;
    protected Button labelColor;
    protected SeekBar labelSize;
    protected CheckBox labelShadow;
    protected Spinner iconPack;
    protected SeekBar iconTransparency;
    protected SeekBar iconSize;
    protected CheckBox maximizeIconsWithoutLabel;
    protected CheckBox hideAppLabels;
    protected CheckBox hideContactLabels;
    protected CheckBox hideShortcutLabels;
    protected CheckBox hideToggleLabels;
    protected CheckBox showStateChangeMessage;
    protected CheckBox toggleVibration;
    protected Button save;
    protected Button backup;
    protected Button restore;
    protected Button addNew;
    protected Button delete;

    /**
     * True in create mode: the save button reads "create", add-new and delete are not offered, and
     * saveWidget calls widgetCreated. It starts as true and is set only by the two init methods.
     */
    protected boolean creating = true;
    /**
     * Current mode. It is never parcelled, so it is read again only from this field when the mode
     * menu or the preview is drawn.
     */
    protected MODE mode = MODE.EDIT;

    /**
     * Packs the request type, slot index and parameter index into one request code. setValues
     * followed by getRequestCode encodes them, and setRequestCode followed by getValue decodes
     * them. The calculator is shared, so each request must encode its values just before it starts
     * the activity.
     */
    private RequestCodeCalculator requestCodeCalculator = new RequestCodeCalculator();

    /**
     * Marks unsaved edits. Control listeners and activity results set it to true. selectWidget and
     * a successful saveWidget set it to false. selectorItemSelected reads it to decide whether to
     * ask about saving before switching widgets.
     */
    protected boolean modified = false;

    /**
     * Both constructors cast the context to ActivityExt, so the view only works when it is
     * inflated or created inside an ActivityExt.
     */
    public WidgetEditor(Context context) {
        super(context);
        initGUI((ActivityExt) context);
    }

    public WidgetEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGUI((ActivityExt) context);
    }

    /**
     * View state that carries the widget list and the current selection across recreation. The
     * settings object is parcelled as it stands, so edits made before the state was saved are
     * restored with it.
     */
    public static class SavedState extends BaseSavedState {
        protected ArrayList<WidgetData> widgets;
        protected WidgetId widgetId;
        protected WidgetData widgetData;
        protected WidgetSettings widgetSettings;

        public SavedState(Parcelable superState, ArrayList<WidgetData> widgets, WidgetId widgetId, WidgetData widgetData,
                WidgetSettings widgetSettings) {
            super(superState);
            this.widgets = widgets;
            this.widgetId = widgetId;
            this.widgetData = widgetData;
            this.widgetSettings = widgetSettings;
        }

        /**
         * Reads the fields back in the same order writeToParcel wrote them: the list, then id,
         * data and settings. Changing one side without the other would misread the parcel.
         */
        protected SavedState(Parcel in) {
            super(in);
            this.widgets = in.createTypedArrayList(WidgetData.CREATOR);
            this.widgetId = in.readParcelable(WidgetId.class.getClassLoader());
            this.widgetData = in.readParcelable(WidgetData.class.getClassLoader());
            this.widgetSettings = in.readParcelable(WidgetSettings.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeTypedList(widgets);
            out.writeParcelable(widgetId, flags);
            out.writeParcelable(widgetData, flags);
            out.writeParcelable(widgetSettings, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

    }

    /**
     * Takes the parcelled list and reselects the parcelled settings directly through the
     * three-argument selectWidget, so nothing is reloaded from file. That call needs
     * editorListener for getConfigureAction.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        this.widgets = ss.widgets;
        selectWidget(ss.widgetData, ss.widgetSettings, false);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return new SavedState(superState, this.widgets, this.widgetId, this.widgetData, this.widgetSettings);
    }

    /**
     * Inflates the layout, wires the header icons and popup menus, and fills the spinners and seek
     * bars with their ranges and defaults. Controls are filled with the values of a widget later,
     * in refreshWidget.
     */
    public void initGUI(ActivityExt activity) {
        this.activity = activity;

        // Levels are added in this order, and the names used here must match those passed to
        // getValue in onActivityResult. setValues takes its three values in the same order: req,
        // slotindex, parameter.
        requestCodeCalculator.addLevel("req", 4);
        requestCodeCalculator.addLevel("slotindex", 100);
        requestCodeCalculator.addLevel("parameter", 100);

        // inflate
        activity.getLayoutInflater().inflate(R.layout.view_widget_editor, this, true);

        // init another sections
        final ActivityExt activityFinal = activity;
        // Mode menu. The current mode is shown as selected, and each item sets its mode through
        // SetModeListener.
        this.findViewById(R.id.icon_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                QuickAction quickAction = new QuickAction(activityFinal);

                quickAction.addItem(new TextItem(context.getString(R.string.widgeteditor_mode_edit)).setSelected(mode == MODE.EDIT).setOnClickAction(
                        new SetModeListener(MODE.EDIT)));
                // VIEW is offered only when some slot is empty or hidden, presumably because in
                // other cases the edit and view renderings do not differ. widgetSettings must
                // already be set when this icon is tapped.
                if (widgetSettings.contains(EmptyType.INSTANCE) || widgetSettings.contains(HideType.INSTANCE)) {
                    quickAction.addItem(new TextItem(context.getString(R.string.widgeteditor_mode_view)).setSelected(mode == MODE.VIEW).setOnClickAction(
                            new SetModeListener(MODE.VIEW)));
                }
                quickAction.addItem(new TextItem(context.getString(R.string.widgeteditor_mode_swap)).setSelected(mode == MODE.SWAP).setOnClickAction(
                        new SetModeListener(MODE.SWAP)));

                quickAction.show(v);
            }

        });
        this.findViewById(R.id.icon_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUIUtils.showMessage(activityFinal, R.string.help, R.string.widgeteditor_help);
            }
        });
        this.findViewById(R.id.icon_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WidgetEditor.this.editorListener.reloadWidgets(WidgetEditor.this, WidgetEditor.this.widgetId);
            }
        });
        // Main action menu, built fresh on every tap so its items match the current widget, mode
        // and creating flag. It is grouped under open, widget, backup and slots categories.
        this.findViewById(R.id.icon_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Context context = v.getContext();

                QuickAction quickAction = new QuickAction(activityFinal);

                quickAction.addItem(new CategoryItem(context.getString(R.string.category_open)));
                quickAction.addItem(UIUtil.toItem(context, MyActions.getWidgetPerformance(context, widgetId.getType())));
                String customizeIconsTitle = context.getString(R.string.customizeicons_title);
                quickAction.addItem(new TextItem(customizeIconsTitle, new View.OnClickListener() {
                    @Override
                    public void onClick(View v2) {
                        // The two zeros fill the slot and parameter levels. onActivityResult only
                        // reads the request type for this request and then redraws the preview.
                        requestCodeCalculator.setValues(REQ_CUSTOMIZE_ICONS, 0, 0);
                        activityFinal.startActivityForResult(MyActions.getCustomizeIcons(context, widgetId.getType()).getIntent(),
                                requestCodeCalculator.getRequestCode());
                    }
                }));
                if (!activityFinal.isDonator()) {
                    quickAction.addItem(UIUtil.toItem(context, MyActions.getDonation(context)));
                }

                quickAction.addItem(new CategoryItem(context.getString(R.string.widgeteditor_category_widget)));
                quickAction.addItem(CommonUIUtils.toItem(new RefreshWidgetsTask(context)));
                // Add-new and delete apply to an existing widget, so they appear only in edit
                // mode. Add-new also depends on the host enabling it.
                if (!creating) {
                    if (editorListener.enableAddNewWidget()) {
                        String addNew = context.getString(R.string.widgeteditor_add_new);
                        quickAction.addItem(new TextItem(addNew, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                editorListener.addNewWidget(WidgetEditor.this);
                            }
                        }));
                    }
                    String delete = context.getString(R.string.widgeteditor_delete);
                    quickAction.addItem(new TextItem(delete, new DeleteWidgetListener()));
                }

                quickAction.addItem(new CategoryItem(context.getString(R.string.category_backup)));
                String backup = context.getString(R.string.widgeteditor_backup);
                quickAction.addItem(new TextItem(backup, new View.OnClickListener() {
                    @Override
                    public void onClick(View v2) {
                        backupWidget();
                    }
                }));
                String restore = context.getString(R.string.widgeteditor_restore);
                quickAction.addItem(new TextItem(restore, new View.OnClickListener() {
                    @Override
                    public void onClick(View v2) {
                        restoreWidget();
                    }
                }));
                String deleteBackup = context.getString(R.string.widgeteditor_delete_backup);
                quickAction.addItem(new TextItem(deleteBackup, new View.OnClickListener() {
                    @Override
                    public void onClick(View v2) {
                        deleteBackup();
                    }
                }));

                quickAction.addItem(new CategoryItem(context.getString(R.string.widgeteditor_category_slots)));
                quickAction.addItem(CommonUIUtils.toItem(new FillWidgetTask(R.string.widgeteditor_clear_slots, FILL_TYPE_CLEAR)));
                // Filling with defaults or toggles only changes empty slots, so these items appear
                // only when at least one slot holds EmptyType. Clear is always offered.
                if (widgetSettings.contains(EmptyType.INSTANCE)) {
                    quickAction.addItem(CommonUIUtils.toItem(new FillWidgetTask(R.string.widgeteditor_fill_with_defaults, FILL_TYPE_DEFAULTS)));
                    quickAction.addItem(CommonUIUtils.toItem(new FillWidgetTask(R.string.widgeteditor_fill_with_toggles, FILL_TYPE_TOGGLES)));
                }
                // Sorting is offered only when the widget contains at least one AppLauncherType
                // slot, the only type SortAppsTask moves.
                if (widgetSettings.contains(AppLauncherType.INSTANCE)) {
                    quickAction.addItem(CommonUIUtils.toItem(new SortAppsTask()));
                }

                quickAction.show(v);
            }
        });

        widgetContainer = (WidgetContainer) findViewById(R.id.widget_container);
        // Every Throwable from reading the wallpaper is caught and handed to handleError, so a
        // failure here does not stop the rest of the editor from being built. Without a wallpaper,
        // the preview background keeps the image from the layout.
        try {
            ImageView widgetBackground = (ImageView) findViewById(R.id.widget_background);

            Drawable wallpaper = ApiHandler.getWallpaper(activity).getWallpaper();

            if (wallpaper != null) {
                widgetBackground.setImageDrawable(wallpaper);
            }
        } catch (Throwable e) {
            Utils.handleError(activity, e, false, false);
        }

        name = (EditText) findViewById(R.id.widget_name);
        // The name is edited through EnterTextDialog, opened on tap, rather than through direct
        // typing. The dialog's text is written into the settings, and only the controls are
        // refreshed, not the preview.
        name.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (widgetSettings != null) {
                    EnterTextDialog.showEnterTextDialog(activityFinal, "", name.getText().toString(), false,
                            new EnterTextDialog.EnterTextListener() {
                                @Override
                                public void textChanged(String text) {
                                    widgetSettings.name = text;
                                    modified = true;
                                    refreshWidget(false, true);
                                }
                            });
                }
            }
        });
        defaultRefreshRate = (TextView) findViewById(R.id.default_refresh_rate);

        // The spinner keys follow the three forms the settings' background string can take:
        // "COLOR" for a decimal ARGB integer, "IMAGE" for an image Uri string (empty until one is
        // picked), or the name of a WidgetBackground constant.
        background = (Spinner) findViewById(R.id.background);
        List<SpinnerItem> backgroundSpinnerItems = new LinkedList<SpinnerItem>();
        // The custom colour entry is added only on API 8 and above. refreshWidget checks the same
        // API level before selecting "COLOR", so the two stay consistent.
        if (Utils.hasApi(8)) {
            backgroundSpinnerItems.add(new WidgetBackgroundSpinnerItem("COLOR", activity.getString(R.string.widgeteditor_background_custom_color), null));
        }
        backgroundSpinnerItems.add(new WidgetBackgroundSpinnerItem("IMAGE", activity.getString(R.string.widgeteditor_background_custom_image), null));
        // Constants with no text resource get the generic select-image label plus their drawable
        // as a preview. The others get their own text and no drawable.
        for (WidgetBackground widgetBackground : WidgetBackground.values()) {
            if (widgetBackground.getTextRes() == null) {
                backgroundSpinnerItems.add(new WidgetBackgroundSpinnerItem(widgetBackground.name(),
                        activity.getString(R.string.widgeteditor_background_image_select), widgetBackground.getBackgroundRes()));
            } else {
                backgroundSpinnerItems.add(new WidgetBackgroundSpinnerItem(widgetBackground.name(), activity.getString(widgetBackground.getTextRes()),
                        null));
            }
        }
        ItemAdapter backgroundSpinnerAdapter = new ItemAdapter(activity, backgroundSpinnerItems);
        background.setAdapter(backgroundSpinnerAdapter);

        backgroundColor = (Button) findViewById(R.id.background_color);
        backgroundColor.setOnClickListener(this);
        backgroundImage = (Button) findViewById(R.id.background_image);
        backgroundImage.setOnClickListener(this);
        backgroundTransparency = (SeekBar) findViewById(R.id.background_transparency);
        // Transparency seek bars run from 0 to TRANSPARENCY_VALUES (20) steps and are mapped to an
        // alpha of 0 to 255. They start fully opaque until refreshWidget loads a widget's value.
        backgroundTransparency.setMax(TRANSPARENCY_VALUES);
        backgroundTransparency.setProgress(TRANSPARENCY_VALUES);

        labelPos = (Spinner) findViewById(R.id.labels_position);
        ItemAdapter<SpinnerItem> labelPosAdapter = new ItemAdapter<SpinnerItem>(activity, new SpinnerItem[] {
                new SpinnerItem(WidgetSettings.LABELPOS_TOP, activity.getString(R.string.widgeteditor_label_position_top)),
                new SpinnerItem(WidgetSettings.LABELPOS_BOTTOM, activity.getString(R.string.widgeteditor_label_position_bottom)) });
        labelPos.setAdapter(labelPosAdapter);

        labelColor = (Button) findViewById(R.id.labels_color);
        labelColor.setOnClickListener(this);
        labelSize = (SeekBar) findViewById(R.id.labels_size);
        // Progress 0 to 8 maps to a label scale of 0.5 to 1.5 in steps of 0.125. The default
        // progress of 4 is scale 1.0.
        labelSize.setMax(8);
        labelSize.setProgress(4);
        labelShadow = (CheckBox) findViewById(R.id.labels_shadow);

        iconPack = (Spinner) findViewById(R.id.iconpack);
        List<SpinnerItem> iconPacks = new LinkedList<SpinnerItem>();
        // An empty key stands for the default icon pack. The keys of the installed packs are their
        // names.
        iconPacks.add(new SpinnerItem("", activity.getString(R.string.default_string)));
        for (String pack : CustomizeIconsActivity.getPacks(getContext())) {
            iconPacks.add(new SpinnerItem(pack, pack));
        }
        ItemAdapter<SpinnerItem> iconPackAdapter = new ItemAdapter<SpinnerItem>(activity, iconPacks);
        iconPack.setAdapter(iconPackAdapter);
        findViewById(R.id.iconpack_download).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), IconPacksActivity.class);
                activityFinal.startActivity(intent);
            }
        });
        iconTransparency = (SeekBar) findViewById(R.id.icon_transparency);
        iconTransparency.setMax(TRANSPARENCY_VALUES);
        iconTransparency.setProgress(TRANSPARENCY_VALUES);

        iconSize = (SeekBar) findViewById(R.id.icons_size);
        // Progress 0 to 5 is stored inversely as spacing: spacing = (5 - progress) * 5. The
        // default progress of 3 gives a spacing of 10.
        iconSize.setMax(5);
        iconSize.setProgress(3);
        maximizeIconsWithoutLabel = (CheckBox) findViewById(R.id.icons_maximize_icons);
        hideAppLabels = (CheckBox) findViewById(R.id.labels_hide_app);
        hideContactLabels = (CheckBox) findViewById(R.id.labels_hide_contact);
        hideShortcutLabels = (CheckBox) findViewById(R.id.labels_hide_shortcut);
        hideToggleLabels = (CheckBox) findViewById(R.id.labels_hide_toggle);

        showStateChangeMessage = (CheckBox) findViewById(R.id.clicks_show_state_change_message);
        toggleVibration = (CheckBox) findViewById(R.id.clicks_vibration_toggle);

        save = (Button) findViewById(R.id.button_save);
        save.setOnClickListener(this);
        backup = (Button) findViewById(R.id.button_backup);
        backup.setOnClickListener(this);
        restore = (Button) findViewById(R.id.button_restore);
        restore.setOnClickListener(this);
        addNew = (Button) findViewById(R.id.button_addnew);
        addNew.setOnClickListener(this);
        delete = (Button) findViewById(R.id.button_delete);
        delete.setOnClickListener(this);
    }

    public List<WidgetData> getWidgets() {
        return this.widgets;
    }

    /**
     * Edit mode for a set of existing widgets. It shows save and backup, and shows delete or
     * add-new depending on the host's preferDeleteButton. It sorts the passed list in place and
     * selects either the widget whose id equals selectedWidget or the first one.
     */
    public void init(WidgetEditorListener editorListener, ArrayList<WidgetData> widgets, WidgetId selectedWidget) {
        this.editorListener = editorListener;
        this.creating = false;

        this.save.setText(R.string.button_save);
        this.backup.setVisibility(View.VISIBLE);
        this.restore.setVisibility(View.GONE);
        this.delete.setVisibility(editorListener.enableDeleteWidget() && editorListener.preferDeleteButton() ? View.VISIBLE : View.GONE);
        this.addNew.setVisibility(editorListener.enableAddNewWidget() && !editorListener.preferDeleteButton() ? View.VISIBLE : View.GONE);

        // reload data
        Collections.sort(widgets, new Comparator<WidgetData>() {
            @Override
            public int compare(WidgetData lhs, WidgetData rhs) {
                return lhs.settings.size.compareTo(rhs.settings.size);
            }
        });
        // The sorted list is kept as given, not copied, so the caller's list and the selector
        // share one order by size.
        this.widgets = widgets;

        // select according to parameter
        this.widgetId = null;
        this.widgetData = null;
        this.widgetSettings = null;
        // Clearing the selection first lets the null check below tell whether a match was found
        // and loaded. A matching widget whose settings fail to load also leaves widgetData null,
        // and the first widget is then tried.
        if (selectedWidget != null) {
            for (WidgetData widgetData : widgets) {
                if (widgetData.id.equals(selectedWidget)) {
                    selectWidget(widgetData, false);
                    break;
                }
            }
        }

        // or select first one
        if (this.widgetData == null) {
            // With an empty list nothing is selected. widgetData stays null, and refreshWidget
            // returns early until a widget is selected.
            if (!widgets.isEmpty()) {
                selectWidget(widgets.get(0), false);
            }
        }
    }

    /**
     * Create mode for one new widget. It builds a WidgetData from the id and size, sets the
     * requested name, and selects its in-memory settings directly, since no file exists yet.
     * Restore replaces backup so a saved backup can be applied before the widget is created.
     */
    public void init(WidgetEditorListener editorListener, WidgetId widgetId, WidgetSize widgetSize, String name) {
        Utils.logI("Edit new widget: " + widgetId + ", size: " + widgetSize + ", name: " + name);
        this.editorListener = editorListener;
        this.creating = true;

        this.save.setText(R.string.button_create);
        this.backup.setVisibility(View.GONE);
        this.restore.setVisibility(View.VISIBLE);
        this.addNew.setVisibility(View.GONE);
        this.delete.setVisibility(View.GONE);

        this.widgets = new ArrayList<WidgetData>(1);
        WidgetData widgetData = new WidgetData(widgetId, widgetSize);
        widgetData.settings.name = name;
        this.widgets.add(widgetData);

        selectWidget(widgetData, widgetData.settings, false);
    }

    /**
     * Loads a widget's settings from storage and selects them. The file from getWidgetFile(...,
     * true) is tried first and loaded with the flag true. Otherwise the file from
     * getWidgetFile(..., false) is loaded with false. If neither exists or the result is invalid,
     * a restore-error dialog is shown and the current selection is left as it was.
     */
    protected void selectWidget(WidgetData widgetData, boolean wasSwipe) {
        try {
            WidgetSettings widgetSettings = null;
            File widgetFile = widgetData.getWidgetFile(activity, true);
            File oldWidgetFile = widgetData.getWidgetFile(activity, false);
            if (widgetFile.exists()) {
                widgetSettings = WidgetSettings.load(activity, widgetFile, true);
            } else if (oldWidgetFile.exists()) {
                widgetSettings = WidgetSettings.load(activity, oldWidgetFile, false);
            }
            if (widgetSettings == null || !widgetSettings.isValid()) {
                CommonUIUtils.notifyDialog(activity, R.string.error, R.string.widgeteditor_restore_error, null, null);
            } else {
                selectWidget(widgetData, widgetSettings, wasSwipe);
            }
        } catch (Throwable e) {
            Utils.handleError(activity, e, true, true);
        }
    }

    /**
     * Makes the given widget current and rebuilds the preview. Invalid or null settings only
     * produce a toast, and the previous selection stays.
     */
    protected void selectWidget(WidgetData widgetData, WidgetSettings widgetSettings, boolean wasSwipe) {
        if (widgetSettings == null || !widgetSettings.isValid()) {
            Utils.notifyToast(activity, R.string.widgeteditor_restore_error, false);
        } else {
            // These fields are set before the WidgetView is built, because its constructor reads
            // widgetId and widgetSettings.
            this.widgetId = widgetData.id;
            this.widgetData = widgetData;
            this.widgetSettings = widgetSettings;

            StartActivityAction configureAction = editorListener.getConfigureAction();
            View iconConfigure = findViewById(R.id.icon_configure);
            iconConfigure.setVisibility(configureAction != null ? View.VISIBLE : View.GONE);
            UIUtil.startOnClick(iconConfigure, configureAction);

            // With no configure icon, the help icon is pinned to the right edge of the header.
            if (configureAction == null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.icon_help).getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }

            // Each selection gets a brand new WidgetView. The old one is removed so its slot
            // listeners and selection state do not carry over.
            if (this.widgetView != null) {
                this.widgetContainer.removeView(this.widgetView);
            }

            // create new WidgetView
            this.widgetView = new WidgetView();
            // The view stays invisible until RefreshWidgetViewTask has rendered into it, so an
            // empty layout is never shown.
            widgetView.setVisibility(View.INVISIBLE);
            // Preview size is 80 units per column and 120 per row, passed through getPixel. For a
            // 4 by 2 widget that is getPixel(320) by getPixel(240).
            int viewWidth = CommonUIUtils.getPixel(activity, 80 * widgetSettings.size.getColumns());
            int viewHeight = CommonUIUtils.getPixel(activity, 120 * widgetSettings.size.getRows());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            widgetView.setLayoutParams(layoutParams);
            widgetContainer.addView(widgetView);

            // The wallpaper image is resized to full width and the preview's height, centred, so
            // it sits behind the preview.
            ImageView widgetBackground = (ImageView) findViewById(R.id.widget_background);
            RelativeLayout.LayoutParams bgLayoutParams = new RelativeLayout.LayoutParams(CommonUIUtils.MATCH_PARENT, viewHeight);
            bgLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            widgetBackground.setLayoutParams(bgLayoutParams);

            // A freshly selected widget starts with no unsaved edits. This is set before the
            // refresh, because refreshing the controls does not fire listeners (they are detached)
            // and so cannot set it.
            this.modified = false;
            refreshWidget(true, true, wasSwipe, true);
        }
    }

    /**
     * Short form with no gesture delay and no loading indicator, used by the control listeners.
     * Passing true, false redraws only the preview; true, true also re-syncs the controls after a
     * change that alters which rows are shown.
     */
    protected void refreshWidget(boolean refreshWidgetView, boolean refreshWidgetControls) {
        refreshWidget(refreshWidgetView, refreshWidgetControls, false, false);
    }

    /**
     * Does nothing until a widget is selected. Controls are refreshed synchronously, and the
     * preview is rendered asynchronously by a new task each time.
     */
    protected void refreshWidget(boolean refreshWidgetView, boolean refreshWidgetControls, boolean wasGesture, boolean showLoading) {
        if (widgetData == null) {
            return;
        }

        if (refreshWidgetControls) {
            refreshWidget();
        }

        if (refreshWidgetView) {
            // The preview is rendered in edit style in every mode except VIEW. The task gets the
            // current view and settings, so the refreshes of a later selection draw into the newer
            // view.
            new RefreshWidgetViewTask(activity, widgetView, (mode != MODE.VIEW), widgetId, widgetSettings, wasGesture, showLoading).execute();
        }
    }

    /**
     * Computes slot values off the UI thread, then renders them into a WidgetView and makes it
     * visible. It is static and gets all its input through the constructor, so it does not depend
     * on editor fields while running.
     */
    public static class RefreshWidgetViewTask extends AsyncTaskExt<Void, SlotValue[]> implements AsyncTaskExt.AsyncTaskExtListener<Void, SlotValue[]> {

        protected WidgetView widgetView;
        protected boolean viewEditMode;
        protected WidgetId widgetId;
        protected WidgetSettings widgetSettings;
        protected boolean wasSwipe;

        public RefreshWidgetViewTask(Context context, WidgetView widgetView, boolean viewEditMode, WidgetId widgetId, WidgetSettings widgetSettings,
                boolean wasSwipe, boolean showLoading) {
            super(context, "", null, showLoading);
            this.setListener(this);
            this.widgetView = widgetView;
            this.viewEditMode = viewEditMode;
            this.widgetId = widgetId;
            this.widgetSettings = widgetSettings;
            this.wasSwipe = wasSwipe;
        }

        @Override
        protected SlotValue[] executeInBackground() throws Exception {
            SlotValue[] slotValues = WidgetUtil.getSlotValues(context, null, widgetSettings, widgetId, false);
            // After a swipe gesture, the result is held back by one second, so the preview is
            // rendered after that delay.
            if (wasSwipe) {
                Thread.sleep(1000);
            }
            return slotValues;
        }

        @Override
        public void onTaskPreExecute(AsyncTaskExt<Void, SlotValue[]> asyncTaskExt) {
        }

        @Override
        public void onTaskPostExecute(AsyncTaskExt<Void, SlotValue[]> asyncTaskExt, SlotValue[] result, Throwable t) {
            if (t != null) {
                Utils.handleError(context, t, true, true);
            } else {
                WidgetRenderer widgetRenderer = new WidgetRenderer(widgetView.widgetContext, widgetId, widgetSettings, result, widgetView);
                widgetRenderer.render(null, viewEditMode);
                widgetView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Called by the selector when another widget is picked, by tap or by gesture. A non-null
     * gesture both chooses the container animation and is passed on as wasSwipe, which delays the
     * preview render.
     */
    @Override
    public void selectorItemSelected(int position, WidgetData item, String gesture) {
        if (item != null) {
            // With unsaved edits the user picks: Yes saves then switches, No switches and lets
            // selectWidget reload the stored settings so the edits are dropped, and Cancel stays
            // on the current widget.
            if (modified) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(R.string.widgeteditor_save_confirmation);
                builder.setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveWidget();
                        ActivityExt.startViewAnim(getContext(), widgetContainer, gesture);
                        selectWidget(item, (gesture != null));
                    }
                });
                builder.setNeutralButton(R.string.button_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityExt.startViewAnim(getContext(), widgetContainer, gesture);
                        selectWidget(item, (gesture != null));
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            } else {
                ActivityExt.startViewAnim(getContext(), widgetContainer, gesture);
                selectWidget(item, (gesture != null));
            }
        }
    }

    /**
     * Re-syncs every control with widgetSettings and shows or hides option rows based on the slot
     * types present. It must only run when widgetSettings is non-null; the four-argument
     * refreshWidget ensures this.
     */
    protected void refreshWidget() {
        SelectorView selectorView = (SelectorView) findViewById(R.id.selector);
        selectorView.setItems(activity, this, widgets, widgets.indexOf(widgetData));
        widgetContainer.setSelectorView(selectorView);

        name.setText(widgetSettings.name);

        RefreshData refreshData = new RefreshData();
        CharSequence changerName = null;
        // Finds the smallest refresh rate among the slot types. changerName ends as the name of
        // the last type for which changeMin returned true, and it is appended in brackets after
        // the time text.
        for (SlotData slotData : widgetSettings.slots) {
            if (slotData != null) {
                SlotType slotType = slotData.getType();
                if (slotType != null) {
                    if (refreshData.changeMin(slotType.getRefreshRate(activity, slotData))) {
                        changerName = slotType.name.getText(activity);
                    }
                }
            }
        }

        // With no slot needing a refresh rate, the refresh-rate line is hidden.
        boolean autorefresh = refreshData.hasRefreshRate();
        if (autorefresh) {
            String defaultRefreshRateString = RefreshRateParameter.getTimeString(activity, refreshData.refreshRate);
            if (changerName != null) {
                defaultRefreshRateString += "(" + changerName + ")";
            }
            defaultRefreshRate.setText(activity.getString(R.string.widgeteditor_refreshrate, defaultRefreshRateString));
            findViewById(R.id.default_refresh_rate).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.default_refresh_rate).setVisibility(View.GONE);
        }

        // Listeners are detached while the controls are set, so setSelection, setProgress and
        // setChecked do not write back into the settings, set modified, or start more refreshes.
        // addListeners at the end reattaches them.
        removeListeners();

        // The branches follow the three background forms. The matching spinner entry is selected,
        // and only the colour row or the image row that fits is shown. An empty image string shows
        // the select prompt; otherwise the last path segment of the Uri is shown.
        if (WidgetBackground.isBackgroundDrawable(widgetSettings.background)) {
            background.setSelection(SpinnerItem.getPositionById(background, widgetSettings.background));

            findViewById(R.id.background_color_row).setVisibility(View.GONE);
            findViewById(R.id.background_image_row).setVisibility(View.GONE);
        } else if (WidgetBackground.isBackgroundColor(widgetSettings.background)) {
            if (Utils.hasApi(8)) {
                background.setSelection(SpinnerItem.getPositionById(background, "COLOR"));

                backgroundColor.setBackgroundColor(Integer.parseInt(widgetSettings.background));
                findViewById(R.id.background_color_row).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.background_color_row).setVisibility(View.GONE);
            }

            findViewById(R.id.background_image_row).setVisibility(View.GONE);
        } else if (WidgetBackground.isBackgroundImage(widgetSettings.background)) {
            background.setSelection(SpinnerItem.getPositionById(background, "IMAGE"));

            if (Utils.isEmpty(widgetSettings.background)) {
                backgroundImage.setText(activity.getText(R.string.widgeteditor_background_image_select));
            } else {
                backgroundImage.setText(Uri.parse(widgetSettings.background).getLastPathSegment());
            }
            findViewById(R.id.background_image_row).setVisibility(View.VISIBLE);

            findViewById(R.id.background_color_row).setVisibility(View.GONE);
        }

        // Transparency applies only on API 8 and up, and not to the transparent or old drawable
        // backgrounds. Otherwise it is forced to 255 in the settings and the row is hidden. That
        // write does not set modified.
        if (Utils.hasApi(8) && !WidgetBackground.BG_DRAWABLE_TRANSPARENT.name().equals(widgetSettings.background)
                && !WidgetBackground.BG_DRAWABLE_OLD.name().equals(widgetSettings.background)) {
            findViewById(R.id.background_transparency_row).setVisibility(View.VISIBLE);
        } else {
            widgetSettings.backgroundTransparency = 255;
            findViewById(R.id.background_transparency_row).setVisibility(View.GONE);
        }
        // Inverse of the listener mapping. For example, alpha 128 gives round(20 * 128 / 255.0) =
        // round(10.04) = 10, and progress 10 maps back to round(10 * 255 / 20.0) = 128.
        backgroundTransparency.setProgress(Math.round(TRANSPARENCY_VALUES * widgetSettings.backgroundTransparency / 255.0f));

        labelPos.setSelection(SpinnerItem.getPositionById(labelPos, widgetSettings.labelPos));
        labelColor.setBackgroundColor(widgetSettings.labelColor);
        // Inverse of the label size mapping. For example, a scale of 1.25 gives round(0.75 * 8) =
        // 6.
        labelSize.setProgress(Math.round((widgetSettings.labelSize - 0.5f) * 8));
        labelShadow.setChecked(widgetSettings.labelShadow);

        if (!Utils.hasApi(8)) {
            widgetSettings.iconTransparency = 255;
            findViewById(R.id.icons_transparency_row).setVisibility(View.GONE);
        } else {
            findViewById(R.id.icons_transparency_row).setVisibility(View.VISIBLE);
        }

        iconPack.setSelection(SpinnerItem.getPositionById(iconPack, widgetSettings.iconPack));
        iconTransparency.setProgress(Math.round(TRANSPARENCY_VALUES * widgetSettings.iconTransparency / 255.0f));
        // Inverse of the spacing mapping, using integer division. For example, spacing 10 gives
        // progress 3, and spacing 12 also gives 5 - 2 = 3.
        iconSize.setProgress(5 - widgetSettings.spacing / 5);
        boolean hasApplaunchers = widgetSettings.contains(AppLauncherType.INSTANCE) || widgetSettings.contains(RecentApplicationType.INSTANCE);
        boolean hasContacts = widgetSettings.contains(ContactType.INSTANCE);
        boolean hasShortcuts = widgetSettings.contains(ShortcutType.INSTANCE);
        boolean hasToggles = widgetSettings.containsToggle();
        maximizeIconsWithoutLabel.setChecked(widgetSettings.maximizeIconsWithoutLabel);
        findViewById(R.id.labels_hide_app_row).setVisibility(hasApplaunchers ? View.VISIBLE : View.GONE);
        hideAppLabels.setChecked(widgetSettings.hideAppLabels);
        findViewById(R.id.labels_hide_contact_row).setVisibility(hasContacts ? View.VISIBLE : View.GONE);
        hideContactLabels.setChecked(widgetSettings.hideContactLabels);
        findViewById(R.id.labels_hide_shortcut_row).setVisibility(hasShortcuts ? View.VISIBLE : View.GONE);
        hideShortcutLabels.setChecked(widgetSettings.hideShortcutLabels);
        findViewById(R.id.labels_hide_toggle_row).setVisibility(hasToggles ? View.VISIBLE : View.GONE);
        hideToggleLabels.setChecked(widgetSettings.hideToggleLabels);
        // The maximize option only matters when labels are hidden for a type that is actually
        // present. This is why the hide-label listeners refresh the controls as well as the
        // preview.
        boolean maximizeIconsVisible = (hasApplaunchers && hideAppLabels.isChecked()) || (hasContacts && hideContactLabels.isChecked())
                || (hasShortcuts && hideShortcutLabels.isChecked()) || (hasToggles && hideToggleLabels.isChecked());
        findViewById(R.id.maximize_icons_row).setVisibility((maximizeIconsVisible) ? View.VISIBLE : View.GONE);

        // The clicks section needs a vibrator and at least one toggle slot. The
        // state-change-message row itself depends only on toggles being present.
        boolean clicksVisible = ApiHandler.getVibrator(activity).hasVibrator() && hasToggles;
        findViewById(R.id.clicks_header).setVisibility(clicksVisible ? View.VISIBLE : View.GONE);
        findViewById(R.id.clicks_panel).setVisibility(clicksVisible ? View.VISIBLE : View.GONE);
        findViewById(R.id.clicks_show_state_change_message_row).setVisibility(hasToggles ? View.VISIBLE : View.GONE);
        showStateChangeMessage.setChecked(widgetSettings.showStateChangeMessage);
        findViewById(R.id.clicks_vibration_toggle_row).setVisibility(clicksVisible ? View.VISIBLE : View.GONE);
        toggleVibration.setChecked(widgetSettings.toggleVibration);

        addListeners();
    }

    /**
     * Each listener writes its control's value into widgetSettings and sets modified. Spinner
     * listeners only act when the chosen key differs from the stored value, so re-selecting the
     * same entry changes nothing.
     */
    protected void addListeners() {
        background.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SpinnerItem item = ((ItemAdapter<SpinnerItem>) parent.getAdapter()).getItem(position);
                String key = item.getKey();
                // Switching to colour starts with white, stored as the decimal text of the int, so
                // parseInt in refreshWidget and onClick can read it back. Both the preview and the
                // controls refresh, because the visible rows change.
                if (key.equals("COLOR")) {
                    if (!WidgetBackground.isBackgroundColor(widgetSettings.background)) {
                        widgetSettings.background = Integer.toString(Color.WHITE);
                        modified = true;
                        refreshWidget(true, true);
                    }
                } else if (key.equals("IMAGE")) {
                    // Switching to image stores an empty string until a picture is chosen in
                    // onActivityResult, which makes refreshWidget show the select prompt.
                    if (!WidgetBackground.isBackgroundImage(widgetSettings.background)) {
                        widgetSettings.background = "";
                        modified = true;
                        refreshWidget(true, true);
                    }
                } else {
                    if (!key.equals(widgetSettings.background)) {
                        widgetSettings.background = key;
                        modified = true;
                        refreshWidget(true, true);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        backgroundTransparency.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps 0 to 20 steps onto an alpha of 0 to 255. For example, progress 7 gives
                // round(7 * 12.75) = round(89.25) = 89.
                widgetSettings.backgroundTransparency = Math.round(progress * 255.0f / TRANSPARENCY_VALUES);
                modified = true;
                refreshWidget(true, false);
            }
        });

        labelPos.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SpinnerItem item = ((ItemAdapter<SpinnerItem>) parent.getAdapter()).getItem(position);
                String newPos = item.getKey();
                if (!widgetSettings.labelPos.equals(newPos)) {
                    widgetSettings.labelPos = newPos;
                    modified = true;
                    refreshWidget(true, false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        labelSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // For example, progress 2 gives 0.25 + 0.5 = 0.75.
                widgetSettings.labelSize = progress / 8.0f + 0.5f;
                modified = true;
                refreshWidget(true, false);
            }
        });

        labelShadow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                widgetSettings.labelShadow = isChecked;
                modified = true;
                refreshWidget(true, false);
            }
        });

        iconPack.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SpinnerItem item = ((ItemAdapter<SpinnerItem>) parent.getAdapter()).getItem(position);
                String newPack = item.getKey();
                if (!newPack.equals(widgetSettings.iconPack)) {
                    widgetSettings.iconPack = newPack;
                    modified = true;
                    refreshWidget(true, false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        iconTransparency.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                widgetSettings.iconTransparency = Math.round(progress * 255.0f / TRANSPARENCY_VALUES);
                modified = true;
                refreshWidget(true, false);
            }
        });

        iconSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // For example, progress 0 gives spacing 25 and progress 5 gives 0, so a larger
                // icon size means less spacing.
                widgetSettings.spacing = (5 - progress) * 5;
                modified = true;
                refreshWidget(true, false);
            }
        });

        maximizeIconsWithoutLabel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                widgetSettings.maximizeIconsWithoutLabel = isChecked;
                modified = true;
                refreshWidget(true, false);
            }
        });
        hideAppLabels.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The hide-label flags refresh the controls too, because they decide whether the
                // maximize-icons row is shown.
                widgetSettings.hideAppLabels = isChecked;
                modified = true;
                refreshWidget(true, true);
            }
        });
        hideContactLabels.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                widgetSettings.hideContactLabels = isChecked;
                modified = true;
                refreshWidget(true, true);
            }
        });
        hideShortcutLabels.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                widgetSettings.hideShortcutLabels = isChecked;
                modified = true;
                refreshWidget(true, true);
            }
        });
        hideToggleLabels.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                widgetSettings.hideToggleLabels = isChecked;
                modified = true;
                refreshWidget(true, true);
            }
        });

        showStateChangeMessage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // These two flags do not change how the preview looks, so they only mark the
                // widget as modified and trigger no refresh.
                widgetSettings.showStateChangeMessage = isChecked;
                modified = true;
            }
        });
        toggleVibration.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                widgetSettings.toggleVibration = isChecked;
                modified = true;
            }
        });
    }

    /**
     * Detaches every listener that addListeners attaches. The two lists must stay in step, or a
     * control would fire during refreshWidget's syncing.
     */
    protected void removeListeners() {
        background.setOnItemSelectedListener(null);
        backgroundTransparency.setOnSeekBarChangeListener(null);
        labelPos.setOnItemSelectedListener(null);
        labelSize.setOnSeekBarChangeListener(null);
        labelShadow.setOnCheckedChangeListener(null);
        iconPack.setOnItemSelectedListener(null);
        iconTransparency.setOnSeekBarChangeListener(null);
        iconSize.setOnSeekBarChangeListener(null);
        maximizeIconsWithoutLabel.setOnCheckedChangeListener(null);
        hideAppLabels.setOnCheckedChangeListener(null);
        hideContactLabels.setOnCheckedChangeListener(null);
        hideShortcutLabels.setOnCheckedChangeListener(null);
        hideToggleLabels.setOnCheckedChangeListener(null);
        showStateChangeMessage.setOnCheckedChangeListener(null);
        toggleVibration.setOnCheckedChangeListener(null);
    }

    /**
     * Handles the buttons this view registered itself for in initGUI. The header popup items that
     * do the same things call the same methods.
     */
    @Override
    public void onClick(View v) {
        if (v == backgroundColor) {
            // parseInt expects the background to hold a colour. The colour button sits in the
            // colour row, which refreshWidget shows only when isBackgroundColor is true. The
            // chosen colour is stored as decimal text, and the preview is redrawn.
            AmbilWarnaDialog dialog = new AmbilWarnaDialog(activity, false, 255, Integer.parseInt(widgetSettings.background),
                    new AmbilWarnaDialog.OnAmbilWarnaListener() {
                        @Override
                        public void onOk(AmbilWarnaDialog dialog, int color) {
                            backgroundColor.setBackgroundColor(color);
                            widgetSettings.background = Integer.toString(color);
                            modified = true;
                            refreshWidget(true, false);
                        }

                        @Override
                        public void onCancel(AmbilWarnaDialog dialog) {
                        }

                        @Override
                        public void onColorChanged(AmbilWarnaDialog dialog, int color) {
                        }
                    });
            dialog.show();
        } else if (v == backgroundImage) {
            // Opens a chooser for any openable image. The Uri comes back through onActivityResult
            // as REQ_PICK_IMAGE and is stored as the background string.
            Intent target = new Intent(Intent.ACTION_GET_CONTENT);
            target.setType("image/*");
            target.addCategory(Intent.CATEGORY_OPENABLE);
            requestCodeCalculator.setValues(REQ_PICK_IMAGE, 0, 0);
            activity.startActivityForResult(Intent.createChooser(target, null), requestCodeCalculator.getRequestCode());
        } else if (v == labelColor) {
            AmbilWarnaDialog dialog = new AmbilWarnaDialog(activity, false, 255, widgetSettings.labelColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                @Override
                public void onOk(AmbilWarnaDialog dialog, int color) {
                    labelColor.setBackgroundColor(color);
                    widgetSettings.labelColor = color;
                    modified = true;
                    refreshWidget(true, false);
                }

                @Override
                public void onCancel(AmbilWarnaDialog dialog) {
                }

                @Override
                public void onColorChanged(AmbilWarnaDialog dialog, int color) {
                }
            });
            dialog.show();
        } else if (v == save) {
            saveWidget();
        } else if (v == backup) {
            backupWidget();
        } else if (v == restore) {
            restoreWidget();
        } else if (v == addNew) {
            editorListener.addNewWidget(WidgetEditor.this);
        } else if (v == delete) {
            new DeleteWidgetListener().onClick(v);
        }
    }

    /**
     * Writes the settings to both file formats for the widget, mirrors them into the system
     * backup, clears cached renders and data, and has the update service redraw widgets of
     * service-run types. On any failure handleError runs, and modified stays true because its
     * reset comes last.
     */
    protected void saveWidget() {
        if (widgetSettings == null) {
            return;
        }
        try {
            WidgetType widgetType = widgetId.getType();

            // The same settings are saved in both formats: true for the file loaded first in
            // selectWidget, false for the older one it falls back to.
            widgetSettings.save(activity, widgetData.getWidgetFile(activity, true), true);
            widgetSettings.save(activity, widgetData.getWidgetFile(activity, false), false);
            systemBackupWidget(widgetData, widgetSettings);

            // Caches for the widget type and this widget's data are cleared before the update
            // runs, so the update does not reuse stale entries.
            WidgetCache.clearWidgets(widgetType);
            WidgetCache.clearData(widgetId);
            if (widgetType.getRunningType() == WidgetRunningType.RUNNING_IN_SERVICE) {
                WidgetUtil.startWidgetUpdateService(activity, widgetId, WidgetUpdateService.UPDATE_LEVEL_HIGH, true);
            }

            // In create mode the host is told which id was created. In edit mode only a toast is
            // shown.
            if (creating) {
                Utils.notifyToast(activity, R.string.widgeteditor_widget_created, false);
                editorListener.widgetCreated(this, widgetId);
            } else {
                Utils.notifyToast(activity, R.string.widgeteditor_widget_saved, false);
            }

            this.modified = false;
        } catch (Throwable e) {
            Utils.handleError(activity, e, true, true);
        }
    }

    /**
     * Saves a named copy of the settings to the "widget-backup" folder in external storage, in
     * both file formats. It needs a non-empty name and writable external storage, and each problem
     * is reported to the user instead of saving.
     */
    protected void backupWidget() {
        if (widgetSettings == null) {
            return;
        }

        final String baseName = widgetSettings.name;
        if (Utils.isEmpty(baseName)) {
            CommonUIUtils.notifyDialog(activity, R.string.information, R.string.widgeteditor_backup_error_name_empty, null, null);
            return;
        }
        if (!IOUtils.canSaveExternalFile(activity)) {
            Utils.notifyToast(activity, R.string.msg_no_external_storage, true);
            return;
        }

        // The file name keeps Java identifier characters, turns space characters into '_', turns
        // '*' into 'x', and drops everything else. For example, "My Widget! *2" becomes
        // "My_Widget_x2".
        StringBuilder builder = new StringBuilder();
        String trimmedName = baseName.trim();
        for (int i = 0; i < trimmedName.length(); i++) {
            char ch = trimmedName.charAt(i);
            if (Character.isJavaIdentifierPart(ch)) {
                builder.append(ch);
            } else if (Character.isSpaceChar(ch)) {
                builder.append('_');
            } else if (ch == '*') {
                builder.append('x');
            }
        }
        String name = builder.toString();

        try {
            File dir = IOUtils.getExternalDirectory(activity, "widget-backup", true);
            // Names start with the size text and an underscore, for example
            // "<size>_My_Widget_x2.json" plus the same name without ".json". Backing up again
            // under the same name and size writes over the earlier files.
            File newFile = new File(dir, widgetSettings.size.toString() + "_" + name + ".json");
            File newFileOld = new File(dir, widgetSettings.size.toString() + "_" + name);
            widgetSettings.save(activity, newFile, true);
            widgetSettings.save(activity, newFileOld, false);
            Utils.notifyToast(activity, activity.getText(R.string.widgeteditor_backup_ok) + "\n\n" + dir.getAbsolutePath(), false);
        } catch (FileNotFoundException e) {
            Utils.log(e);
            CommonUIUtils.notifyDialog(activity, R.string.error, R.string.widgeteditor_backup_error, null, null);
        } catch (Exception e) {
            Utils.handleError(activity, e, true, false);
            CommonUIUtils.notifyDialog(activity, R.string.error, R.string.widgeteditor_backup_error, null, null);
        }
    }

    /**
     * Lets the user pick a backup from "widget-backup" and copies its values into the current
     * settings through restore, marking them modified. Nothing is saved until the user saves.
     */
    protected void restoreWidget() {
        if (!IOUtils.canReadExternalFile()) {
            Utils.notifyToast(activity, R.string.msg_no_external_storage, true);
            return;
        }

        File dir = IOUtils.getExternalDirectory(activity, "widget-backup", true);
        File[] files = dir.listFiles();

        List<File> backupFiles = new LinkedList<File>();
        List<CharSequence> names = new LinkedList<CharSequence>();
        if (files != null) {
            // A backup is written twice, as "<name>.json" and as "<name>" in the older format.
            // Stripping ".json" lists each backup once. Names stay in listing order, so backupFiles
            // lines up with names by position.
            for (File file : files) {
                String name = file.getName();
                if (name.endsWith(".json")) {
                    name = name.substring(0, name.lastIndexOf("."));
                }
                if (!names.contains(name)) {
                    names.add(name);
                }
            }
            // For each name, the ".json" file is used when it exists, otherwise the file without
            // the extension.
            for (CharSequence name : names) {
                File newFile = new File(dir, name + ".json");
                File newFileOld = new File(dir, name.toString());
                if (newFile.exists()) {
                    backupFiles.add(newFile);
                } else {
                    backupFiles.add(newFileOld);
                }
            }
        }

        // This also covers a directory that could not be listed, where files is null.
        if (names.isEmpty()) {
            Utils.notifyToast(activity, R.string.widgeteditor_restore_empty, true);
            return;
        }

        SelectItemDialog.showDialog(activity, R.string.button_restore, names, new SelectItemDialog.SelectItemListener<CharSequence>() {
            @Override
            public void itemSelected(int position, CharSequence item) {
                try {
                    // position indexes backupFiles, which matches names because both lists were
                    // built in the same order. The JSON flag for load comes from the extension of
                    // the chosen file.
                    File restoreFile = backupFiles.get(position);
                    WidgetSettings restoreSettings = WidgetSettings.load(activity, restoreFile, restoreFile.getName().endsWith(".json"));

                    widgetSettings.restore(restoreSettings);
                    modified = true;
                    refreshWidget(true, true);
                } catch (Throwable e) {
                    Utils.log(e);
                    CommonUIUtils.notifyDialog(activity, R.string.error, R.string.widgeteditor_restore_error, null, null);
                }
            }

            @Override
            public void canceled() {
            }
        });
    }

    /**
     * Lets the user delete one file from "widget-backup" after a confirmation. Each file is listed
     * separately, so a backup saved in both formats shows up as two entries, and deleting one
     * leaves the other.
     */
    protected void deleteBackup() {
        if (!IOUtils.canSaveExternalFile(activity)) {
            Utils.notifyToast(activity, R.string.msg_no_external_storage, true);
            return;
        }

        File dir = IOUtils.getExternalDirectory(activity, "widget-backup", true);
        final File[] files = dir.listFiles();

        List<CharSequence> names = new LinkedList<CharSequence>();
        if (files != null) {
            for (File file : files) {
                names.add(file.getName());
            }
        }

        if (names.isEmpty()) {
            Utils.notifyToast(activity, R.string.widgeteditor_restore_empty, true);
            return;
        }

        SelectItemDialog.showDialog(activity, R.string.button_delete, names, new SelectItemDialog.SelectItemListener<CharSequence>() {
            @Override
            public void itemSelected(final int position, CharSequence item) {
                CommonUIUtils.confirmDialog(getContext(), null, new TextData(R.string.msg_are_you_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // position indexes the files array directly, since names was built
                            // from it in the same order. A false return from delete is reported as
                            // a failed operation.
                            if (!files[position].delete()) {
                                Utils.notifyToast(activity, R.string.msg_unsuccessful_operation, true);
                            } else {
                                Utils.notifyToast(activity, R.string.widgeteditor_delete_backup_ok, false);
                            }
                        } catch (Throwable e) {
                            Utils.handleError(activity, e, true, false);
                            Utils.notifyToast(activity, R.string.msg_unsuccessful_operation, true);
                        }
                    }
                });
            }

            @Override
            public void canceled() {
            }
        });
    }

    /**
     * Mirrors a saved widget into "system-backup/<type folder>/" under the type's own file names,
     * in both formats. It returns quietly when storage is not writable or the folder cannot be
     * created. Errors are logged or handled, never thrown, so saveWidget still succeeds.
     */
    protected void systemBackupWidget(WidgetData widgetData, WidgetSettings widgetSetting) {
        try {
            if (!IOUtils.canSaveExternalFile(activity)) {
                return;
            }

            File dir = IOUtils.getExternalDirectory(activity, "system-backup", true);
            dir = new File(dir, widgetData.id.getType().getFolderName());
            // The folder is created on first use. A failed mkdirs ends the backup with no message.
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    return;
                }
            }

            File newFile = new File(dir, widgetData.id.getType().getFileName(widgetData.id.getId(), true));
            File newFileOld = new File(dir, widgetData.id.getType().getFileName(widgetData.id.getId(), false));
            widgetSetting.save(activity, newFile, true);
            widgetSetting.save(activity, newFileOld, false);
        } catch (FileNotFoundException e) {
            Utils.log(e);
        } catch (Throwable e) {
            Utils.handleError(getContext(), e, true, false);
        }
    }

    /**
     * Handles results of the requests this editor started. Anything other than RESULT_OK is
     * ignored. The request code is decoded back into request type, slot index and parameter index
     * with the same calculator levels that encoded it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // This overwrites the shared calculator state. That is harmless, because every new request
        // sets its values again before starting.
        requestCodeCalculator.setRequestCode(requestCode);

        int reqType = requestCodeCalculator.getValue("req");
        // Puts the chosen slot at the encoded index when the preview exists and the index fits the
        // slots array. An index outside the array is reported through handleError, and the
        // settings stay unchanged.
        if (reqType == REQ_SLOTTYPE) {
            int index = requestCodeCalculator.getValue("slotindex");
            SlotData newSlot = data.getParcelableExtra(SlotTypeActivity.EXTRA_RESULT);
            if (newSlot != null) {
                if (widgetView != null) {
                    if (index < widgetSettings.slots.length) {
                        widgetSettings.slots[index] = newSlot;
                        modified = true;
                        refreshWidget(true, true);
                    } else {
                        Utils.handleError(activity,
                                new Exception("Illegal slot index: " + index + ", length: " + widgetSettings.slots.length + ", size: " + widgetSettings.size),
                                true, false);
                    }
                }
            }
        } else if (reqType == REQ_PARAMETER) {
            // The slot and its parameter are looked up again from the encoded indexes, so the slot
            // at that index must still have the parameters it had when the request was made.
            int index = requestCodeCalculator.getValue("slotindex");
            int parameterIndex = requestCodeCalculator.getValue("parameter");

            SlotData slot = widgetSettings.slots[index];
            Parameter parameter = slot.getType().getParameters(activity, slot).getParameter(parameterIndex);

            Intent parameterIntent = null;
            // setValueFromIntent may return another intent for a further step. That intent is
            // started with the same request code, so its result comes back here as the same
            // parameter. The value is stored in the slot only when no further intent is returned.
            if (data != null) {
                parameterIntent = parameter.setValueFromIntent(activity, data);
            }
            if (parameterIntent != null) {
                activity.startActivityForResult(parameterIntent, requestCode);
            } else {
                slot.getParameterValues().setParameter(activity, parameter);
                modified = true;
                refreshWidget(true, true);
            }
        } else if (reqType == REQ_CUSTOMIZE_ICONS) {
            // The icon customizer changes nothing in the settings; the preview is only redrawn to
            // show the new icons.
            refreshWidget(true, false);
        } else if (reqType == REQ_PICK_IMAGE) {
            // The Uri text becomes the background string, the form isBackgroundImage and
            // refreshWidget expect, and its last path segment becomes the button's label.
            Uri uri = data.getData();
            backgroundImage.setText(uri.getLastPathSegment());
            widgetSettings.background = uri.toString();
            modified = true;
            refreshWidget(true, false);
        }
    }

    /**
     * Confirms, then deletes the current widget through WidgetUtil, shows a toast and tells the
     * host. The host's widgetDeleted decides what the editor shows next.
     */
    public class DeleteWidgetListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            CommonUIUtils.confirmDialog(activity, R.string.msg_are_you_sure, R.string.widgeteditor_delete_warning,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            WidgetUtil.deleteWidget(activity, widgetData);
                            Utils.notifyToast(activity, R.string.widgeteditor_delete_ok, false);
                            editorListener.widgetDeleted(WidgetEditor.this, widgetId);
                        }
                    });
        }

    }

    /**
     * Switches the editing mode, redraws the preview with the matching edit-mode flag, and shows
     * the mode's toast.
     */
    public class SetModeListener implements View.OnClickListener {

        protected MODE newMode;

        public SetModeListener(MODE newMode) {
            this.newMode = newMode;
        }

        @Override
        public void onClick(View v) {
            mode = newMode;
            refreshWidget(true, false);
            Toast toast = Utils.createToast(activity, newMode.toastText, true);
            // The toast sits at the top centre, shifted down by getPixel(50), rather than in its
            // default spot.
            toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, CommonUIUtils.getPixel(activity, 50));
            toast.show();
        }

    }

    /**
     * Preview container that the renderer draws into. It also owns the swap selection and attaches
     * tap and long-press menus to each rendered slot. It is an inner class, so it reads the
     * editor's current widgetSettings and mode when its listeners run.
     */
    public class WidgetView extends RelativeLayout implements WidgetRenderer.WidgetRendererListener {

        protected WidgetContextViewImpl widgetContext;

        /**
         * Swap selection. Every path that sets one of these sets the other two to null, so at most
         * one of a slot, a row or a column is selected at a time.
         */
        protected Integer selectedSlotIndex;
        protected Integer selectedRow;
        protected Integer selectedColumn;

        public WidgetView() {
            super(activity);
            // Needs widgetId and widgetSettings to be set already; selectWidget assigns them
            // before building the view.
            widgetContext = new WidgetContextViewImpl(activity, this, widgetId.getType(), widgetSettings);
        }

        @Override
        public void slotRendered(Integer viewId, final int slotIndex, final int row, final int column) {
            if (viewId == null) {
                return;
            }

            // A slot is shown in red when it is the selected slot or lies in the selected row or
            // column, so the whole selected row or column shows.
            if (Utils.equals(selectedSlotIndex, slotIndex) || Utils.equals(selectedRow, row) || Utils.equals(selectedColumn, column)) {
                widgetContext.setBackgroundColor(viewId, Color.RED);
            } else {
                widgetContext.setBackgroundColor(viewId, Color.TRANSPARENT);
            }

            final WidgetSize widgetSize = widgetSettings.size;
            View clickableSlot = findViewById(viewId);
            clickableSlot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    // With nothing selected, a tap in SWAP mode selects this slot. In other modes
                    // it opens SlotTypeActivity with the slot index encoded in the request code.
                    if (selectedSlotIndex == null && selectedRow == null && selectedColumn == null) {
                        if (mode == MODE.SWAP) {
                            selectedSlotIndex = slotIndex;
                            selectedRow = null;
                            selectedColumn = null;
                            refreshWidget(true, false);
                        } else {
                            requestCodeCalculator.setValues(REQ_SLOTTYPE, slotIndex, 0);
                            Intent intent = new Intent(context, SlotTypeActivity.class);
                            intent.putExtra(SlotTypeActivity.EXTRA_ICON_PACK, WidgetSettings.getIconPack(v.getContext(), widgetId.getType(), widgetSettings));
                            activity.startActivityForResult(intent, requestCodeCalculator.getRequestCode());
                        }
                    } else if (!(Utils.equals(selectedSlotIndex, slotIndex) || Utils.equals(selectedRow, row) || Utils.equals(selectedColumn, column))) {
                        // Tapping outside the selection completes the swap. For a single slot the
                        // two indexes are swapped. The selection is then cleared and the preview
                        // redrawn.
                        if (selectedSlotIndex != null) {
                            widgetSettings.swap(selectedSlotIndex, slotIndex);
                            selectedSlotIndex = null;
                            modified = true;
                            refreshWidget(true, false);
                        } else if (selectedRow != null) {
                            // Rows are swapped one column at a time, using 1-based positions for
                            // getIndex. For example, swapping rows 1 and 2 of a widget with 3 slot
                            // columns swaps the pairs (1,1)-(1,2), (2,1)-(2,2) and (3,1)-(3,2).
                            for (int c = 1; c <= widgetSize.getSlotColumns(); c++) {
                                int slot1 = widgetSize.getIndex(c, selectedRow);
                                int slot2 = widgetSize.getIndex(c, row);
                                widgetSettings.swap(slot1, slot2);
                            }
                            selectedRow = null;
                            modified = true;
                            refreshWidget(true, false);
                        } else if (selectedColumn != null) {
                            for (int r = 1; r <= widgetSize.getSlotRows(); r++) {
                                int slot1 = widgetSize.getIndex(selectedColumn, r);
                                int slot2 = widgetSize.getIndex(column, r);
                                widgetSettings.swap(slot1, slot2);
                            }
                            selectedColumn = null;
                            modified = true;
                            refreshWidget(true, false);
                        }
                    } else {
                        // Tapping inside the current selection cancels it without changing any
                        // slot.
                        selectedSlotIndex = null;
                        selectedRow = null;
                        selectedColumn = null;
                        refreshWidget(true, false);
                    }
                }
            });
            // Long press builds a menu for this slot. In SWAP mode it starts with changing the
            // slot type, then the parameter items, then the hide and swap items that fit the
            // widget's size.
            clickableSlot.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    QuickAction quickAction = new QuickAction(activity);

                    final SlotData slotData = widgetSettings.slots[slotIndex];

                    if (mode == MODE.SWAP) {
                        quickAction.addItem(new TextItem(v.getContext().getString(R.string.widgeteditor_change_slot), new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestCodeCalculator.setValues(REQ_SLOTTYPE, slotIndex, 0);
                                Intent intent = new Intent(v.getContext(), SlotTypeActivity.class);
                                intent.putExtra(SlotTypeActivity.EXTRA_ICON_PACK,
                                        WidgetSettings.getIconPack(v.getContext(), widgetId.getType(), widgetSettings));
                                activity.startActivityForResult(intent, requestCodeCalculator.getRequestCode());
                            }
                        }));
                    }

                    SlotType slotType = slotData.getType();
                    // A slot with no type gets no menu. Returning false leaves the long click
                    // unconsumed.
                    if (slotType == null) {
                        return false;
                    }
                    final Parameters parameters = slotType.getParameters(v.getContext(), slotData);

                    if (parameters.hasChangable()) {
                        quickAction.addItem(new CategoryItem(v.getContext().getString(R.string.widgeteditor_category_parameters)));
                    }

                    // The shared calculator is set for each parameter and its code is kept in a
                    // final local, because the next iteration overwrites the calculator before any
                    // item is tapped. For example, slot 4 with two parameters gets two codes, one
                    // per parameter index.
                    for (int i = 0; i < parameters.getSize(); i++) {
                        requestCodeCalculator.setValues(REQ_PARAMETER, slotIndex, i);
                        final int requestCode = requestCodeCalculator.getRequestCode();
                        final Parameter parameter = parameters.getParameter(i);
                        if (!parameter.isMandatoryNotChangeable()) {
                            String setParameterText = activity.getString(R.string.widgeteditor_set_parameter, parameter.getText(v.getContext()));
                            boolean donatorsOnly = (parameter.isDonatorsOnly() && !activity.isDonator());
                            quickAction.addItem(new TextItem(setParameterText, donatorsOnly ? new DonatorsOnly() : new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    activity.startActivityForResult(parameter.getActivityIntent(v.getContext(), parameters), requestCode);
                                }
                            }).setNotAvailable(donatorsOnly));

                            // Clearing is offered only for optional parameters that have a value
                            // now. Both the set and clear items are shown as unavailable, with a
                            // DonatorsOnly action, when the parameter needs a donator and the user
                            // is not one.
                            if (parameter.isOptional() && slotData.getParameterValues().getParameter(parameter.getKey()) != null) {
                                String clearParameterText = activity.getString(R.string.widgeteditor_clear_parameter, parameter.getText(v.getContext()));
                                quickAction.addItem(new TextItem(clearParameterText, donatorsOnly ? new DonatorsOnly() : new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        slotData.getParameterValues().removeParameter(parameter.getKey());
                                        modified = true;
                                        refreshWidget(true, true);
                                    }
                                }).setNotAvailable(donatorsOnly));
                            }
                        }
                    }

                    quickAction.addItem(new CategoryItem(v.getContext().getString(R.string.widgeteditor_category_slots)));
                    // Hiding a slot needs more than one slot in the widget, and is not offered for
                    // a slot that is already hidden.
                    if (!slotData.isHidden() && widgetSize.getSlotsCount() > 1) {
                        quickAction.addItem(new TextItem(v.getContext().getString(R.string.widgeteditor_hide_slot), new View.OnClickListener() {
                            @Override
                            public void onClick(View v2) {
                                widgetSettings.slots[slotIndex] = new SlotData(activity, HideType.INSTANCE);
                                modified = true;
                                refreshWidget(true, true);
                            }
                        }));
                    }
                    // Hiding and swapping whole rows or columns is offered only when the widget
                    // has more than one row and more than one column. Hide row and hide column
                    // each appear only while that row or column is not fully hidden.
                    if (widgetSize.getRows() > 1 && widgetSize.getColumns() > 1) {
                        if (!WidgetUtil.isRowHidden(widgetSize, widgetSettings.slots, row)) {
                            quickAction.addItem(new TextItem(v.getContext().getString(R.string.widgeteditor_hide_row), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    for (int c = 1; c <= widgetSize.getSlotColumns(); c++) {
                                        widgetSettings.slots[widgetSize.getIndex(c, row)] = new SlotData(activity, HideType.INSTANCE);
                                    }
                                    modified = true;
                                    refreshWidget(true, true);
                                }
                            }));
                        }
                        if (!WidgetUtil.isColumnHidden(widgetSize, widgetSettings.slots, column)) {
                            quickAction.addItem(new TextItem(v.getContext().getString(R.string.widgeteditor_hide_column), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    for (int r = 1; r <= widgetSize.getSlotRows(); r++) {
                                        widgetSettings.slots[widgetSize.getIndex(column, r)] = new SlotData(activity, HideType.INSTANCE);
                                    }
                                    modified = true;
                                    refreshWidget(true, true);
                                }
                            }));
                        }
                    }
                    // Swapping single slots needs more than one slot across either dimension.
                    if (widgetSize.getColumns() > 1 || widgetSize.getRows() > 1) {
                        quickAction.addItem(new TextItem(v.getContext().getText(R.string.widgeteditor_swap_slot), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                selectedSlotIndex = slotIndex;
                                selectedRow = null;
                                selectedColumn = null;
                                refreshWidget(true, true);
                                Utils.notifyToast(v.getContext(), R.string.widgeteditor_select_slot, false);
                            }
                        }));
                    }
                    // Choosing swap row or swap column only records the selection; the swap
                    // happens when another row or column is tapped.
                    if (widgetSize.getRows() > 1 && widgetSize.getColumns() > 1) {
                        if (widgetSize.getRows() > 1) {
                            quickAction.addItem(new TextItem(v.getContext().getText(R.string.widgeteditor_swap_row), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    selectedSlotIndex = null;
                                    selectedRow = row;
                                    selectedColumn = null;
                                    refreshWidget(true, true);
                                    Utils.notifyToast(v.getContext(), R.string.widgeteditor_select_row, false);
                                }
                            }));
                        }
                        if (widgetSize.getColumns() > 1) {
                            quickAction.addItem(new TextItem(v.getContext().getText(R.string.widgeteditor_swap_column), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    selectedSlotIndex = null;
                                    selectedRow = null;
                                    selectedColumn = column;
                                    refreshWidget(true, true);
                                    Utils.notifyToast(v.getContext(), R.string.widgeteditor_select_column, false);
                                }
                            }));
                        }
                    }

                    // Returning true consumes the long click, so the slot's normal click does not
                    // also fire.
                    quickAction.show(v, true);
                    return true;
                }
            });
        }

    }

    /**
     * Runs a forced total update of all widgets through the update service in the background, with
     * a progress message.
     */
    public static class RefreshWidgetsTask extends AsyncTaskExt<Void, Void> {

        public RefreshWidgetsTask(Context context) {
            super(context, context.getString(R.string.widgeteditor_refresh_widgets), null, true);
        }

        @Override
        protected Void executeInBackground() throws Exception {
            Utils.logI("Refresh widgets from editor");
            WidgetUtil.startWidgetUpdateService(context, WidgetUpdateService.UPDATE_LEVEL_FORCE_TOTAL, true);
            return null;
        }
    }

    /**
     * Clears or fills the current widget's slots in the background, marks it modified, then
     * refreshes the preview and controls on completion. The task writes to the shared
     * widgetSettings while it runs.
     */
    public class FillWidgetTask extends AsyncTaskExt<Void, Void> implements AsyncTaskExt.AsyncTaskExtListener<Void, Void> {

        protected int fillType;

        public FillWidgetTask(int text, int fillType) {
            super(activity, activity.getString(text), null, true);
            this.fillType = fillType;
            this.setListener(this);
        }

        @Override
        protected Void executeInBackground() throws Exception {
            // One iterator is shared by every position, so each slot type is used at most once per
            // run. When the types run out, the remaining empty slots stay empty. For example,
            // three empty slots with two eligible types A and B get A and B, and the third stays
            // empty.
            Iterator<SlotType<?>> iterator = SlotTypes.getTypes().iterator();

            for (SlotPosition sp : widgetSettings.size) {
                if (fillType == FILL_TYPE_CLEAR) {
                    widgetSettings.slots[sp.getIndex()] = new SlotData(activity, EmptyType.INSTANCE);
                } else {
                    SlotData sd = widgetSettings.slots[sp.getIndex()];
                    // Only null or empty slots are filled; slots that already hold a type stay
                    // unchanged. With FILL_TYPE_TOGGLES, types that are not AbstractToggleType are
                    // skipped.
                    if (sd == null || sd.isType(EmptyType.INSTANCE)) {
                        while (iterator.hasNext()) {
                            SlotType st = iterator.next();
                            if (st.canBeUsedInDefault(context) && (fillType != FILL_TYPE_TOGGLES || (st instanceof AbstractToggleType))) {
                                widgetSettings.slots[sp.getIndex()] = new SlotData(activity, st);
                                break;
                            }
                        }
                    }
                }
            }
            modified = true;
            return null;
        }

        @Override
        public void onTaskPreExecute(AsyncTaskExt<Void, Void> asyncTaskExt) {
        }

        @Override
        public void onTaskPostExecute(AsyncTaskExt<Void, Void> asyncTaskExt, Void result, Throwable exception) {
            // Runs whether or not the background step threw, and the exception is not reported
            // here.
            refreshWidget(true, true);
        }

    }

    /**
     * Reorders only the AppLauncherType slots among the positions they already occupy, following
     * the natural order of the SpinnerItems built from their labels. All other slots keep their
     * places.
     */
    public class SortAppsTask extends AsyncTaskExt<Void, Void> implements AsyncTaskExt.AsyncTaskExtListener<Void, Void> {

        public SortAppsTask() {
            super(activity, activity.getString(R.string.widgeteditor_sort_apps_by_label), null, true);
            this.setListener(this);
        }

        @Override
        protected Void executeInBackground() throws Exception {
            List<Integer> applaunchersIndexes = new LinkedList<Integer>();
            List<SpinnerItem> applaunchersItems = new LinkedList<SpinnerItem>();
            Map<Integer, SlotData> applaunchersSlots = new HashMap<Integer, SlotData>();

            for (SlotPosition sp : widgetSettings.size) {
                int index = sp.getIndex();
                SlotData sd = widgetSettings.slots[index];
                if (sd != null && sd.isType(AppLauncherType.INSTANCE)) {
                    applaunchersIndexes.add(index);
                    applaunchersItems.add(new SpinnerItem(index, AppLauncherType.getLabel(context, sd)));
                    applaunchersSlots.put(index, sd);
                }
            }

            // Each item's key is the slot's original index, so after sorting the items still point
            // back to their slot data through applaunchersSlots.
            Collections.sort(applaunchersItems);

            // The i-th app position receives the slot whose item sorted i-th. For example, apps at
            // positions 0, 2 and 5 labelled C, A and B sort to A, B, C, so position 0 gets A's
            // slot, 2 gets B's and 5 gets C's.
            for (int i = 0; i < applaunchersIndexes.size(); i++) {
                int index = applaunchersIndexes.get(i);
                SpinnerItem item = applaunchersItems.get(i);
                widgetSettings.slots[index] = applaunchersSlots.get(item.getKeyInt());
            }
            modified = true;
            return null;
        }

        @Override
        public void onTaskPreExecute(AsyncTaskExt<Void, Void> asyncTaskExt) {
        }

        @Override
        public void onTaskPostExecute(AsyncTaskExt<Void, Void> asyncTaskExt, Void result, Throwable exception) {
            refreshWidget(true, true);
        }

    }

}
