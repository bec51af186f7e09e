/*
 * Dialog that lists reboot modes and runs the checked one in the background when OK is pressed.
 * Normal, recovery, bootloader and shutdown each run a shell command read from a preference with a
 * built-in default, while "hot" stops the system process instead. onResume rebuilds the list every
 * time, so commands edited in the settings opened by onSettings show up on return.
 */
package com.norbetra.android.elixir.widgets.menu;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.gui.ArrayAdapterExt;
import com.norbetra.android.elixir.util.IOUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.ui.task.AsyncTaskExtDo;
import com.norbetra.android.util.PreferencesUtil;
import com.norbetra.android.util.Utils;

import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

public class RebootActivity extends ActivityExt
{
    /**
     * Set in onResume and read by onOk to find the checked mode.
     */
    protected ListView list;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        CommonUIUtils.setFinishOnTouchOutside(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_widget_menu_reboot);
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        List<RebootMode> items = new LinkedList<RebootMode>();
        // Each mode names the preference key holding its command and the default used when that
        // key is unset.
        addMode(items, new RebootMode("normal", R.string.toggle_reboot_normal, "rebootRebootCommand", "reboot"));
        // Hot reboot has no command; onOk treats it separately by its id.
        addMode(items, new RebootMode("hot", R.string.toggle_reboot_hot, null, null));
        addMode(items, new RebootMode("recovery", R.string.toggle_reboot_recovery, "rebootRecoveryCommand", "reboot recovery"));
        addMode(items, new RebootMode("bootloader", R.string.toggle_reboot_bootloader, "rebootBootloaderCommand", "reboot bootloader"));
        addMode(items, new RebootMode("shutdown", R.string.toggle_reboot_shutdown, "rebootShutdownCommand", "reboot -p"));
        
        ArrayAdapterExt<RebootMode> adapter = new ArrayAdapterExt<RebootMode>(this, R.layout.item_list_choice, items);
        list = (ListView) findViewById(R.id.content);
        list.setAdapter(adapter);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The first listed mode is preselected, so OK always has a choice.
        list.setItemChecked(0, true);
    }
    
    private void addMode(List<RebootMode> list, RebootMode mode)
    {
        // A mode whose command is empty is left out, so clearing a command in settings hides that
        // mode; "hot" is always listed.
        if (mode.id.equals("hot") || Utils.notEmpty(mode.getCommand()))
            list.add(mode);
    }
    
    /**
     * Shows a toast and hands the command text, followed by two newlines, to IOUtil to run on a
     * background thread.
     */
    protected void doReboot(String command)
    {
        Utils.logI("Reboot: " + command);
        try
        {
            StringBuilder buffer = new StringBuilder();
            if (command.startsWith("reboot"))
                buffer.append(command).append("\n\n");
            else
                buffer.append(command).append("\n\n");
            
            Utils.notifyToast(this, R.string.toggle_reboot_turn, false);
            IOUtil.executeProcessOnBackgroundThread(this, true, buffer.toString(), true);
        }
        catch (Exception e)
        {
            // A permission failure gets its own message; any other exception is logged and shown
            // with the command that failed.
            if (Utils.isPermissionDenied(e))
                Utils.notifyToast(this, R.string.msg_permission_denied, true);
            else
            {
                Utils.log(e);
                Utils.notifyToast(this, "[" + command + "]: " + e.getMessage(), true);
            }
        }
        catch (Throwable error)
        {
            Utils.handleError(this, error, true, true);
        }
    }

    public void onOk(View view)
    {
        // INVALID_POSITION means nothing is checked, and then OK does nothing.
        int selected = list.getCheckedItemPosition();
        if (selected != ListView.INVALID_POSITION)
        {
            final RebootMode mode = (RebootMode) list.getAdapter().getItem(selected);
            if (mode != null)
            {
                // The work runs in AsyncTaskExtDo so that process lookups and commands stay off
                // the UI thread.
                new AsyncTaskExtDo(this) {
                    @Override
                    public void doIt() throws Exception
                    {
                        if (mode.id.equals("hot"))
                        {
                            // Hot reboot first asks the activity API to stop the "android"
                            // process; a null answer means it was not found.
                            Boolean killed = ApiHandler.getActivity(context).stopProcess("android", false);
                            if (killed == null)
                            {
                                Utils.logI("android process cannot be found, trying ps");

                                // Fallback: list system_server with ps and stop it by pid.
                                List<String> result = IOUtil.executeProcess(context, false, "ps system_server", true).getResult(true);
                                if (result != null)
                                {
                                    for (String line : result)
                                        if (line.contains("system_server"))
                                        {
                                            // Second column of the ps output is the pid
                                            StringTokenizer st = new StringTokenizer(line);
                                            st.nextToken();
                                            // The line is split on whitespace, e.g. "system 512 1
                                            // ... system_server" yields pid "512"; only the first
                                            // matching line is used because of the break.
                                            String pid = st.nextToken();
                                            ApiHandler.getActivity(context).stopProcess(Integer.parseInt(pid));
                                            break;
                                        }
                                }
                            }
                        }
                        else
                            doReboot(mode.getCommand());
                    }
                }.execute();
            }
        }
    }
    
    /**
     * Opens the reboot settings through the shared action.
     */
    public void onSettings(View view)
    {
        MyActions.getRebootSettings(this).execute(this);
    }
    
    /**
     * One list entry: its id, label resource and where its command comes from.
     */
    public class RebootMode
    {
        private String id;
        private int nameRes;
        private String commandPref;
        private String defaultCommand;
        
        public RebootMode(String id, int nameRes, String commandPref, String defaultCommand)
        {
            this.id = id;
            this.nameRes = nameRes;
            this.commandPref = commandPref;
            this.defaultCommand = defaultCommand;
        }
        
        /**
         * Read at call time, so a command changed in settings applies to the next run.
         */
        public String getCommand()
        {
            return PreferencesUtil.getString(RebootActivity.this, commandPref, defaultCommand);
        }
        
        @Override
        public String toString()
        {
            // The list label, resolved from the string resource.
            return RebootActivity.this.getString(nameRes);
        }
    }
}
