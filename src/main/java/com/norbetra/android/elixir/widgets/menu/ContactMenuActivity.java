/*
 * Loads a widget slot's contact in the background and then, depending on the slot's "onclick"
 * parameter, opens the system quick-contact popup, dials, messages or emails directly, or shows
 * its own list of email, call and message actions. onCreate reads the slot parameters and starts a
 * ContactDataTask held in a State object. State outlives configuration changes:
 * onRetainCustomNonConfigurationInstance detaches the task's listener and the next onCreate
 * reattaches it. The result arrives in onTaskPostExecute, which picks the branch. In the own list,
 * tapping the icon toggles a selection mode whose checkboxes choose which actions stay hidden,
 * persisted as one "|"-separated preference string.
 */
package com.norbetra.android.elixir.widgets.menu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.QuickContact;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetra.android.elixir.gui.ArrayAdapterExt;
import com.norbetra.android.elixir.gui.ArrayAdapterExt.FilterExt;
import com.norbetra.android.elixir.gui.ListItem;
import com.norbetra.android.elixir.util.Constants;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.PersonalApi;
import com.norbetra.android.elixir.version.data.DisplayData;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.params.ContactActionParameter;
import com.norbetra.android.elixir.widgets.params.ContactValue;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.ui.task.AsyncTaskExt;
import com.norbetra.android.ui.task.AsyncTaskExt.AsyncTaskExtListener;
import com.norbetra.android.util.ElixirUtils;
import com.norbetra.android.util.ElixirUtils.ContactData;
import com.norbetra.android.util.ElixirUtils.PhoneData;
import com.norbetra.android.util.IntentUtils;
import com.norbetra.android.util.PreferencesUtil;
import com.norbetra.android.util.StringUtils;
import com.norbetra.android.util.Utils;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

public class ContactMenuActivity extends AbstractMenuActivity implements AsyncTaskExtListener<Void, ContactData>
{

    /**
     * Shared by the adapter, the view holders and the listeners, so the task, the hidden tags and
     * the selection flag survive a rotation together with it.
     */
    protected State state;

    /**
     * Stays null when slotData is null; in that case no State is built and no lookup runs.
     */
    protected ContactValue contact;
    /**
     * Defaults to the large system menu when the slot does not set it; onTaskPostExecute compares
     * it against the ContactActionParameter constants and prefixes.
     */
    protected String onclick;

    /**
     * Per-screen data handed from one activity instance to the next across configuration changes;
     * only its listener link is swapped on each handover.
     */
    public static class State
    {

        protected ContactDataTask task;
        /**
         * Tags of actions the user has unchecked; the list leaves them out unless selection mode
         * is on.
         */
        protected Set<String> removedTags;
        /**
         * Starts false, so a fresh screen shows the filtered list without checkboxes.
         */
        protected boolean selectionMode = false;

        public State(ContactMenuActivity activity, ContactValue contact)
        {
            removedTags = new HashSet<String>();
            task = new ContactDataTask(activity, activity, contact);
            String token = PreferencesUtil.getString(activity, "_prefContactFilteredTags", "");
            StringTokenizer st = new StringTokenizer(token, "|");
            
            while (st.hasMoreTokens())
                removedTags.add(st.nextToken());
        }
        
        /**
         * Points the running task's callbacks at the new activity, so a result that arrives after
         * a rotation reaches the live instance rather than the destroyed one.
         */
        public void attach(ContactMenuActivity activity)
        {
            task.setListener(activity);
        }
        
        /**
         * Clears the callback so the outgoing activity is not called while it is torn down.
         */
        public void detach()
        {
            task.setListener(null);
        }
        
        /**
         * Writes the whole set back under the same key the constructor reads, joined with "|"; it
         * runs after every checkbox change so the preference always mirrors removedTags.
         */
        public void storeFilteredTags(Context context)
        {
            String token = StringUtils.toString("|", removedTags);
            PreferencesUtil.putString(context, "_prefContactFilteredTags", token);
        }

    }

    /**
     * Background lookup of the contact through the personal API; it yields null when the add-on
     * package is missing.
     */
    public static class ContactDataTask extends AsyncTaskExt<Void, ContactData>
    {

        protected ContactValue contact;

        public ContactDataTask(Context context, AsyncTaskExtListener<Void, ContactData> listener, ContactValue contact)
        {
            super(context, "", listener, true);
            this.contact = contact;
        }

        @Override
        protected ContactData executeInBackground() throws Exception
        {
            // Returning null instead of throwing lets onTaskPostExecute show the install prompt
            // rather than an error.
            if (!PackageUtil.isPersonalExists(context))
                return null;

            return ApiHandler.getPersonal(context).getContact(contact);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState, R.layout.activity_widget_menu_contact, R.string.slottype_contact, true);
        // Kept hidden until the result picks a branch. Only the own list and the messages make it
        // visible, so the other branches finish without flashing a window.
        setVisible(false);
        
        // Without slot data nothing is loaded and the window never becomes visible.
        if (slotData != null)
        {
            ParameterValues params = slotData.getParameterValues();
            contact = (ContactValue) params.getParameter("contact");
            onclick = params.getStringParameter("onclick", ContactActionParameter.ONCLICK_SYSTEM_MENU_LARGE);
            Object nonConfigurationObject = getLastCustomNonConfigurationInstance();
            // A retained State means the lookup already ran or is running, so it is reattached
            // instead of starting a second task; the instanceof test also rejects null.
            if (nonConfigurationObject != null && nonConfigurationObject instanceof State)
                (state = (State) nonConfigurationObject).attach(this);
            else
            {
                // First creation: read the hidden tags from preferences and start the lookup.
                state = new State(this, contact);
                state.task.execute();
            }
                
        }
    }
    
    @Override
    public Object onRetainCustomNonConfigurationInstance()
    {
        // Detaching before the handover stops the result from being delivered to this dying
        // instance.
        if (state != null)
            state.detach();
        return state;
    }

    /**
     * Binds ListItem rows through ViewHolder, reusing recycled row views.
     */
    public class ItemAdapter extends ArrayAdapterExt<ListItem>
    {

        public ItemAdapter(List<ListItem> list)
        {
            super(ContactMenuActivity.this, R.layout.item_widget_action, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view;
            ViewHolder holder;
            // A new row is inflated only when none is recycled; the holder is stored as the tag so
            // the findViewById calls run once per row.
            if (convertView == null)
            {
                LayoutInflater inflater = getLayoutInflater();
                view = inflater.inflate(R.layout.item_widget_action, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            else
            {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            
            // fill runs on every bind because the selection flag and the checked state can change
            // between binds.
            holder.fill(position, getItem(position));
            
            return view;
        }

    }

    public class ViewHolder 
    {

        View view;
        TextView text;
        ImageView image;
        CheckBox checkbox;
        
        public ViewHolder(View view)
        {
            this.view = view;
            image = (ImageView) view.findViewById(R.id.image);
            text = (TextView) view.findViewById(R.id.text);
            checkbox = (CheckBox) view.findViewById(R.id.checkbox);
        }
        
        /**
         * Sets icon, text and an alternating background, then wires either the checkbox (selection
         * mode) or the row click (normal mode), never both.
         */
        public void fill(int position, final ListItem item)
        {
            image.setImageResource(item.getIconRes());
            text.setText(item.getText());
            // Odd positions get BGCOLOR_LIGHT_LIGHT and even ones BGCOLOR_LIGHT_DARK, e.g. rows 0,
            // 1, 2 get dark, light, dark.
            view.setBackgroundColor((position % 2 == 1) ? Constants.BGCOLOR_LIGHT_LIGHT : Constants.BGCOLOR_LIGHT_DARK);
            checkbox.setVisibility(state.selectionMode ? View.VISIBLE : View.GONE);
            if (state.selectionMode)
            {
                // The row click is removed so that a tap in selection mode does not run the
                // action.
                view.setOnClickListener(null);
                // The old listener is dropped before setChecked, otherwise rebinding a recycled
                // row would fire the previous item's listener and change its tag.
                checkbox.setOnCheckedChangeListener(null);
                // Checked means shown: a box is checked unless its tag is in removedTags.
                checkbox.setChecked(!state.removedTags.contains(item.getTag()));
                checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
                    {
                        // Checking removes the tag from the hidden set and unchecking adds it; the
                        // set is saved right after either change.
                        if (isChecked)
                            state.removedTags.remove(item.getTag());
                        else
                            state.removedTags.add((String) item.getTag());
                        state.storeFilteredTags(compoundButton.getContext());
                    }
                });
            }
            else
            {
                // Outside selection mode a row tap runs the item's own action.
                view.setOnClickListener(new OnClickListener()
                {

                    @Override
                    public void onClick(View view)
                    {
                        item.getOnClickListener().onClick(view);
                    }
                });
            }
        }
    }

    /**
     * Nothing is shown before the result; the window stays hidden while the lookup runs.
     */
    @Override
    public void onTaskPreExecute(AsyncTaskExt<Void, ContactData> task)
    {
    }

    @Override
    public void onTaskPostExecute(AsyncTaskExt<Void, ContactData> task, ContactData result, Throwable error)
    {
        // Errors go to the shared handler and none of the branches below run.
        if (error != null)
            Utils.handleError(this, error, true, true);
        else
        {
            TextView textView = (TextView) findViewById(R.id.text);
            ImageView iconView = (ImageView) findViewById(R.id.icon_view);
            Button viewButton = (Button) findViewById(R.id.button_view);
            Button editButton = (Button) findViewById(R.id.button_edit);
            Button installButton = (Button) findViewById(R.id.button_install);
            ListView detailsView = (ListView) findViewById(R.id.content);
            
            // No contact: the window is shown with a message, and the icon, view and edit buttons
            // and list are hidden.
            if (result == null)
            {
                setVisible(true);
                textView.setVisibility(View.VISIBLE);
                // The add-on check is repeated here to tell "add-on missing" (install button
                // shown) from "contact not found".
                if (!PackageUtil.isPersonalExists(this))
                {
                    textView.setText(R.string.msg_personal_addon_needed);
                    textView.setVisibility(View.VISIBLE);
                    installButton.setVisibility(View.VISIBLE);
                    // The install button opens the market page of the personal add-on package.
                    UIUtil.startOnClick(installButton, IntentUtils.generateMarketIntent(PackageUtil.PACKAGE_PERSONAL));
                }
                else
                    textView.setText(R.string.slottype_contact_no);

                iconView.setVisibility(View.GONE);
                viewButton.setVisibility(View.GONE);
                editButton.setVisibility(View.GONE);
                detailsView.setVisibility(View.GONE);
            }
            else
            {
                PersonalApi personalApi = ApiHandler.getPersonal(this);

                // Any of the three system-menu values opens the platform quick-contact popup and
                // finishes, so this screen is never shown.
                if (onclick.equals(ContactActionParameter.ONCLICK_SYSTEM_MENU_LARGE) || onclick.equals(ContactActionParameter.ONCLICK_SYSTEM_MENU_MEDIUM) || onclick.equals(ContactActionParameter.ONCLICK_SYSTEM_MENU_SMALL))
                {
                    // Show system contact menu (size: 1 small, 2 medium, 3 large)
                    int mode = onclick.equals(ContactActionParameter.ONCLICK_SYSTEM_MENU_MEDIUM) ? QuickContact.MODE_MEDIUM : (onclick.equals(ContactActionParameter.ONCLICK_SYSTEM_MENU_SMALL) ? QuickContact.MODE_SMALL : QuickContact.MODE_LARGE);
                    
                    // The popup is anchored at the widget's source bounds; without them a
                    // zero-size rect at the screen centre is used, e.g. 1080x1920 pixels gives
                    // (540, 960).
                    Rect rect = getIntent().getSourceBounds();
                    if (rect == null)
                    {
                        DisplayData display = ApiHandler.getDisplay(this).getDisplayData();
                        int x = display.getWidthPixels() / 2;
                        int y = display.getHeightPixels() / 2;
                        rect = new Rect(x, y, x, y);
                    }
                    
                    // The contact id string is parsed to a long here, together with the lookup
                    // key.
                    personalApi.showContactMenu(rect, Long.parseLong(result.id), result.lookup, mode);
                    finish();
                }
                else if (onclick.equals(ContactActionParameter.ONCLICK_ELIXIR_MENU))
                {
                    // Show Elixir contact menu
                    setVisible(true);

                    ((TextView) findViewById(R.id.title_text)).setText(result.name);
                    // Each tap builds SetSelectionMode with the negation of the current flag, so
                    // repeated taps switch selection mode on and off.
                    iconView.setOnClickListener(new OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                new SetSelectionMode(!state.selectionMode).onClick(v);
                            }
                        });
                    
                    // View and edit buttons start the personal API's intents for this contact id.
                    UIUtil.startOnClick(viewButton, personalApi.getViewContactIntent(result.id));
                    UIUtil.startOnClick(editButton, personalApi.getEditContactIntent(result.id));
                    
                    // Order of rows: every email first, then for each phone a call row followed by
                    // a message row.
                    List<ListItem> actions = new LinkedList<ListItem>();

                    for (final String email : result.emails)
                        actions.add(new ListItem(R.drawable.email, email, new OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                IntentUtils.openEmail(v.getContext(), email);
                            }
                        }).setTag("email:" + email));
                    
                    for (final PhoneData phone : result.phones)
                    {
                        actions.add(new ListItem(R.drawable.call, phone.toString(this, " - "), new OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                ElixirUtils.personalCallNumber(v.getContext(), phone.number);
                            }
                        }).setTag("call:" + phone.number));

                        actions.add(new ListItem(R.drawable.messages, phone.toString(this, " - "), new OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // Opens an SMS composer addressed to the phone number through an
                                // smsto URI.
                                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto://" + phone.number)));
                            }
                        }).setTag("message:" + phone.number));
                    }

                    ItemAdapter adapter = new ItemAdapter(actions);
                    // In selection mode every row is kept so hidden ones can be checked again;
                    // otherwise rows whose tag is in removedTags are dropped.
                    adapter.setFilter(new FilterExt<ListItem>(adapter)
                    {
                        @Override
                        protected boolean isEnabled(String filter, ListItem item)
                        {
                            // The filter text is ignored; only the tag and the selection flag
                            // decide.
                            return state.selectionMode ? true : !state.removedTags.contains(item.getTag());
                        }
                    });
                    // Applies the filter once before the adapter is attached, so hidden rows never
                    // appear on first display.
                    adapter.doFilter("");
                    detailsView.setAdapter(adapter);

                }
                else if (onclick.startsWith(ContactActionParameter.ONCLICK_DIRECT_DIAL_PREFIX))
                {
                    // Direct dial
                    String number = onclick.substring(ContactActionParameter.ONCLICK_DIRECT_DIAL_PREFIX.length());
                    // The number comes from the onclick text after the prefix, not from the loaded
                    // contact.
                    ElixirUtils.personalCallNumber(this, number);
                    finish();
                }
                else if (onclick.startsWith(ContactActionParameter.ONCLICK_DIRECT_MESSAGE_PREFIX))
                {
                    // Direct SMS
                    String number = onclick.substring(ContactActionParameter.ONCLICK_DIRECT_MESSAGE_PREFIX.length());
                    // The number is taken from the text after the message prefix and sent as an
                    // smsto URI.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto://" + number));
                    IntentUtils.startActivity(this, intent);
                    finish();
                }
                else if (onclick.startsWith(ContactActionParameter.ONCLICK_DIRECT_EMAIL_PREFIX))
                {
                    // Direct email
                    String email = onclick.substring(ContactActionParameter.ONCLICK_DIRECT_EMAIL_PREFIX.length());
                    // The address is the onclick text after the email prefix.
                    IntentUtils.openEmail(this, email);
                    finish();
                }
                else
                    // No menu specified - finish
                    finish();
            }
        }
    }

    /**
     * Click listener that sets selection mode to a fixed value and rebinds the rows so the
     * checkboxes appear or disappear.
     */
    public class SetSelectionMode implements View.OnClickListener
    {
        protected boolean selectionMode;

        public SetSelectionMode(boolean selectionMode)
        {
            this.selectionMode = selectionMode;
        }
        
        @Override
        public void onClick(View view)
        {
            state.selectionMode = selectionMode;
            // Assumes the list holds an ItemAdapter, which is set only in the own-menu branch.
            ListView detailsView = (ListView) findViewById(R.id.content);
            ((ItemAdapter) detailsView.getAdapter()).notifyDataSetChanged();
        }
        
    };
}
