/*
 * Lists the icon packs in IconPackUtil.ICON_PACKS, lets the user download one, and returns the
 * chosen destination pack name to the caller. Each row gets its preview image in the background:
 * ViewHolder asks the ItemDataLoader, which runs IconPackImageLoader and calls back into
 * ViewHolder.displayItem. Previews go into the WeakHashMap held by State, which is handed through
 * onRetainCustomNonConfigurationInstance so a configuration change can reuse them. The loader
 * exists only between onStart and onStop. Tapping a row opens a QuickAction menu, and a download
 * item runs DownloadTask, which on success ends the activity through sendResult.
 */
package com.norbetra.android.elixir.widgets;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.iconpack.IconPackData;
import com.norbetra.android.elixir.iconpack.IconPackUtil;
import com.norbetra.android.elixir.util.Constants;
import com.norbetra.android.elixir.util.ItemDataLoader;
import com.norbetra.android.elixir.util.RemoteUtil;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.ui.data.ImageData;
import com.norbetra.android.ui.popup.QuickAction;
import com.norbetra.android.ui.task.AsyncTaskExt;
import com.norbetra.android.util.IOUtils;
import com.norbetra.android.util.IntentUtils;
import com.norbetra.android.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.WeakHashMap;

public class IconPacksActivity extends ActivityExt implements AdapterView.OnItemClickListener {

    /**
     * Intent extra naming the pack the caller already uses; when present and different from the
     * tapped pack it adds a "download into" menu item.
     */
    public static String EXTRA_CURRENT_PACK = "com.norbetra.android.elixir.widgets.action.CURRENT_PACK";

    /**
     * Result extra carrying the destination pack name that sendResult returns with RESULT_OK.
     */
    public static String EXTRA_RESULT = "com.norbetra.android.elixir.widgets.action.RESULT";

    /**
     * Null when the launching intent has no EXTRA_CURRENT_PACK.
     */
    protected String currentPack;

    /**
     * Non-null only from onStart to onStop; ViewHolder.fill checks for null and skips loading
     * while the activity is stopped.
     */
    protected ItemDataLoader<IconPackData, ImageData> loader;

    protected State state;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_icon_packs);
        setMainIconActions();

        currentPack = getIntent().getStringExtra(EXTRA_CURRENT_PACK);

        ListView list = findViewById(R.id.content);
        list.setOnItemClickListener(this);

        IconPacksAdapter adapter = new IconPacksAdapter(IconPackUtil.ICON_PACKS);
        list.setAdapter(adapter);

        // A retained object comes back after a configuration change; null or any object that is
        // not a State falls back to a new State with an empty cache.
        Object data = getLastCustomNonConfigurationInstance();
        if (data == null || !(data instanceof State))
            state = new State(this, null);
        else {
            state = (State)data;
            state.attach(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new loader on each start, given the R.drawable.empty ImageData; pointing it at
        // state.cache lets previews loaded before a rotation be reused.
        loader = new ItemDataLoader<IconPackData, ImageData>(this, new IconPackImageLoader(), new ImageData(
                R.drawable.empty));
        loader.setCache(state.cache);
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
        // The state returned here is what onCreate later reads from
        // getLastCustomNonConfigurationInstance.
        if (state != null)
            state.detach();
        return state;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        IconPacksAdapter adapter = (IconPacksAdapter)parent.getAdapter();
        final IconPackData iconPack = adapter.getItem(position);
        QuickAction qa = new QuickAction(this);
        // Download items are built through CommonUIUtils.toItem together with the
        // WRITE_EXTERNAL_STORAGE permission. The first item saves the pack under its own name.
        qa.addItem(CommonUIUtils.toItem(this,
                new DownloadTask(getString(R.string.iconpacks_download_as, iconPack.name), iconPack, iconPack.name),
                Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // With currentPack "Blue", tapping "Red" adds "download into Blue"; tapping "Blue" adds
        // nothing here, because the first item already targets that name.
        if (Utils.notEmpty(currentPack) && !currentPack.equals(iconPack.name))
            qa.addItem(CommonUIUtils.toItem(this,
                    new DownloadTask(getString(R.string.iconpacks_download_into, currentPack), iconPack, currentPack),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // Designer page and email items appear only when the pack defines them.
        if (iconPack.designerUrl != null)
            qa.addItem(UIUtil.toItem(getString(R.string.iconpacks_designer_page, iconPack.getDesignerUrlWithoutProtocol()),
                    IntentUtils.generateViewUrlIntent(iconPack.designerUrl)));
        if (iconPack.designerEmail != null)
            qa.addItem(UIUtil.toItem(getString(R.string.iconpacks_designer_email, iconPack.designerEmail),
                    IntentUtils.generateEmailIntent(iconPack.designerEmail)));
        qa.show(v, true);
    }

    /**
     * Called only from DownloadTask after a successful download; it closes the activity.
     */
    protected void sendResult(String destination) {
        Intent intent = new Intent();
        intent.putExtra(IconPacksActivity.EXTRA_RESULT, destination);
        setResult(RESULT_OK, intent);
        finish();
    }

    public class IconPacksAdapter extends ArrayAdapter<IconPackData> {

        public IconPacksAdapter(List<IconPackData> packs) {
            super(IconPacksActivity.this, R.layout.item_icon_pack, packs);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            ViewHolder holder;
            if (view == null) {
                LayoutInflater inflater = getLayoutInflater();
                view = inflater.inflate(R.layout.item_icon_pack, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else
                holder = (ViewHolder)view.getTag();

            IconPackData data = getItem(position);
            holder.fill(position, data);

            return view;
        }
    }

    public class ViewHolder implements ItemDataLoader.ItemDisplayer<IconPackData, ImageData> {

        View view;

        TextView name;

        View imageContainer;

        ImageView image;

        TextView imageText;

        TextView designer;

        public ViewHolder(View view) {
            this.view = view;
            name = view.findViewById(R.id.name);
            imageContainer = view.findViewById(R.id.image_container);
            image = view.findViewById(R.id.image);
            imageText = view.findViewById(R.id.image_text);
            designer = view.findViewById(R.id.designer);
        }

        public void fill(int position, IconPackData data) {
            name.setText(data.name);

            // Alternates row shades by position: 0 gets BGCOLOR_DARK_DARK, 1 gets
            // BGCOLOR_DARK_LIGHT, 2 gets DARK_DARK again.
            view.setBackgroundColor(position % 2 == 1 ? Constants.BGCOLOR_DARK_LIGHT : Constants.BGCOLOR_DARK_DARK);

            // The designer text is reset to empty when there is no designer, so a recycled row
            // does not keep another pack's name.
            if (data.designerName != null)
                designer.setText(StringUtil.fromHtml(getString(R.string.iconpacks_created_by, "<b>" + data.designerName + "</b>")));
            else
                designer.setText("");

            if (loader != null)
                loader.displayItem(position, data, this);
        }

        @Override
        public void displayItem(int position, IconPackData item, ImageData imageData, boolean fromCache) {
            if (imageData != null) {
                imageData.fillImageView(image);
                if (!fromCache) {
                    imageContainer.setVisibility(View.VISIBLE);
                    imageText.setVisibility(View.GONE);
                }
            } else
                imageText.setText(R.string.msg_no_internet);
        }
    }

    public class IconPackImageLoader implements ItemDataLoader.ItemLoader<IconPackData, ImageData> {

        @Override
        public ImageData loadItem(ItemDataLoader<IconPackData, ImageData> itemDataLoader,
                ItemDataLoader.ItemToLoad<IconPackData, ImageData> itemToLoad, IconPackData data) {
            try {
                File file = new File(getCacheDir(), "IconPack" + data.name + ".png");
                if (!file.exists()) {
                    if (ApiHandler.getNet(IconPacksActivity.this).isConnected(true, true)) {
                        URL url = new URL(IconPackUtil.getUrl(data.imageUrl));
                        URLConnection urlConnection = url.openConnection();
                        urlConnection.setUseCaches(true);
                        InputStream inputStream = (InputStream)urlConnection.getContent();
                        try {
                            OutputStream outputStream = new FileOutputStream(file);
                            try {
                                IOUtils.copyStream(inputStream, outputStream);
                            }
                            finally {
                                outputStream.close();
                            }
                        }
                        catch (Exception e) {
                            // Removes a partly written file so that a later load downloads it
                            // again instead of decoding a truncated image; the rethrow reaches the
                            // outer catch.
                            file.delete();
                            throw e;
                        }
                        finally {
                            inputStream.close();
                        }
                    }
                }
                if (file.exists()) {
                    FileInputStream fileInputStream = new FileInputStream(file);
                    try {
                        return new ImageData(Drawable.createFromStream(fileInputStream, "name"));
                    }
                    finally {
                        fileInputStream.close();
                    }
                }
            }
            catch (Exception e) {
                Utils.handleError(IconPacksActivity.this, e, false, false);
            }
            return null;
        }

    }

    /**
     * Downloads a pack's zip into the destination pack's directory and unpacks it there; it is its
     * own listener, so results come back to onTaskPostExecute.
     */
    public class DownloadTask extends AsyncTaskExt<Void, Void> implements AsyncTaskExt.AsyncTaskExtListener<Void, Void> {

        protected IconPackData pack;

        protected String destination;

        public DownloadTask(String name, IconPackData pack, String destination) {
            super(IconPacksActivity.this, name, null, true);
            this.pack = pack;
            this.destination = destination;
            setListener(this);
        }

        @Override
        protected Void executeInBackground() throws Exception {
            // The zip is saved as downloaded.zip, unzipped into its own directory, then deleted.
            // An exception from the download or the unzip skips the delete.
            File destinationDir = IconPackUtil.getPackDirectory(context, destination, true);
            File output = new File(destinationDir, "downloaded.zip");
            RemoteUtil.downloadIconPack(context, IconPackUtil.getUrl(pack.zipUrl), output);
            IOUtils.unzip(output, output.getParentFile());
            output.delete();
            return null;
        }

        @Override
        public void onTaskPreExecute(AsyncTaskExt<Void, Void> task) {}

        @Override
        public void onTaskPostExecute(AsyncTaskExt<Void, Void> task, Void result, Throwable error) {
            // On failure the error is shown and the activity stays open; on success the
            // destination name is returned to the caller.
            if (error != null) {
                Utils.handleError(context, error, false, true);
            } else {
                IconPacksActivity.this.sendResult(destination);
            }
        }

    }

    /**
     * Survives configuration changes so loaded previews are kept. The WeakHashMap lets an entry go
     * once its IconPackData key is no longer strongly held elsewhere. onCreate always passes a
     * null oldState, which gives a fresh map.
     */
    public static class State {

        protected WeakHashMap<IconPackData, ImageData> cache;

        public State(IconPacksActivity activity, IconPacksActivity.State oldState) {
            cache = oldState != null ? oldState.cache : new WeakHashMap<IconPackData, ImageData>();
        }

        public void attach(IconPacksActivity activity) {}

        public void detach() {}

    }

}
