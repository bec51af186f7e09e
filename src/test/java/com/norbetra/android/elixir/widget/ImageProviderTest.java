/*
 * Writes an icon file for a pack and builds an ImageProvider content URI that carries the icon's
 * file URI. It then checks the MIME type the provider reports and that reading through the content
 * resolver returns exactly the file's bytes.
 */
package com.norbetra.android.elixir.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;

import com.norbetra.android.elixir.iconpack.IconPackUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;

/** The launcher opens an icon through the image URI that IconData hands it. */
@RunWith(RobolectricTestRunner.class)
public class ImageProviderTest {

    @Test
    public void imageUriOpensTheFileItWraps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File icon = IconPackUtil.getIconFile(app, "My Pack", "wifi_on", true);
        FileOutputStream out = new FileOutputStream(icon);
        out.write("PNG bytes".getBytes("UTF-8"));
        out.close();

        // The file URI is URL-encoded so that it forms a single path segment after PATH_IMAGES.
        Uri uri = Uri.parse("content://" + ImageProvider.AUTHORITY + "/" + ImageProvider.PATH_IMAGES + "/"
                + URLEncoder.encode(Uri.fromFile(icon).toString(), "UTF-8"));
        assertEquals("image/png", app.getContentResolver().getType(uri));
        // Left open: closing a ParcelFileDescriptor under Java 17 needs --add-opens java.base/java.io.
        InputStream in = app.getContentResolver().openInputStream(uri);
        // Nine bytes: the UTF-8 length of "PNG bytes".
        byte[] bytes = new byte[9];
        new DataInputStream(in).readFully(bytes);
        assertEquals("PNG bytes", new String(bytes, "UTF-8"));
        // -1 shows that the stream holds nothing beyond the file's bytes.
        assertEquals(-1, in.read());
    }
}
