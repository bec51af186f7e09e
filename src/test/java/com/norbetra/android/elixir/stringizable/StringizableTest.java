/*
 * Round-trips values through StringizableWriter and StringizableReader. The first test stores
 * strings, numbers, a boolean, a list, an Intent and a ContactValue in one ParameterValues and
 * reads each back with its type. The second test checks that an EmailAccountValue never shows its
 * password in clear. It also checks that the reader still accepts a hand-written older field
 * layout that has no version and no folder.
 */
package com.norbetra.android.elixir.stringizable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.norbetra.android.elixir.widgets.params.ContactValue;
import com.norbetra.android.elixir.widgets.params.EmailAccountValue;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.util.CryptUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The one-line string form slot and parameter values are saved in. */
@RunWith(RobolectricTestRunner.class)
public class StringizableTest {

    @Test
    public void parameterValuesComeBackWithParcelableAndNestedValues() {
        ParameterValues values = new ParameterValues();
        // The label mixes a comma, a percent escape, a plus and a newline. Reading it back
        // unchanged shows that none of these is taken as syntax or decoded.
        values.getParameterValues().put("label", "a,b %2C+ x\nnext");
        values.getParameterValues().put("rate", 15);
        values.getParameterValues().put("hide", true);
        values.getParameterValues().put("accounts", Arrays.asList("x@y.invalid", "z"));
        Intent intent = new Intent("test.ACTION").setComponent(new ComponentName("test.pkg", "test.pkg.Main"))
                .putExtra("extra", "value");
        values.getParameterValues().put("onclick", intent);
        // A contact lookup URI. Its lookup key KEY1 comes back as the value, and isLookup returns
        // true.
        values.getParameterValues().put("contact", new ContactValue(Uri.parse("content://com.android.contacts/contacts/lookup/KEY1/7")));

        String line = StringizableWriter.toString(values);
        // WidgetActionUtil stores one value per line.
        assertFalse(line.contains("\n"));

        // The class loader lets the reader load the class whose name leads the string.
        ParameterValues back = (ParameterValues) StringizableReader.readStringizable(line, ParameterValues.class.getClassLoader());
        assertEquals("a,b %2C+ x\nnext", back.getStringParameter("label", null));
        assertEquals(Integer.valueOf(15), back.getIntParameter("rate", null));
        assertEquals(Boolean.TRUE, back.getBooleanParameter("hide", null));
        assertEquals(Arrays.asList("x@y.invalid", "z"), (List<String>) back.getParameter("accounts"));
        Intent intentBack = back.getParameter("onclick");
        // filterEquals compares action, component, data, type and categories but ignores extras,
        // so the extra is checked separately.
        assertTrue(intent.filterEquals(intentBack));
        assertEquals("value", intentBack.getStringExtra("extra"));
        ContactValue contact = back.getParameter("contact");
        assertTrue(contact.isLookup());
        assertEquals("KEY1", contact.getValue());
        // Exactly the six stored parameters come back, and no extra entries are added.
        assertEquals(6, back.getParameterValues().size());
    }

    @Test
    public void emailAccountKeepsPasswordEncryptedAndReadsOldUnversionedForm() {
        // A password containing a comma and a space, which the encrypted field must carry
        // unchanged.
        EmailAccountValue account = new EmailAccountValue("me@mail.invalid", true, "s3cret, pw", "imaps", "imap.mail.invalid", 993, "INBOX");
        String line = StringizableWriter.toString(account);
        assertFalse(line.contains("s3cret"));
        EmailAccountValue back = (EmailAccountValue) StringizableReader.readStringizable(line, EmailAccountValue.class.getClassLoader());
        assertEquals("s3cret, pw", back.getPassword());
        assertEquals("INBOX", back.getFolder());

        // The old form starts with the e-mail instead of a version number.
        StringizableWriter old = new StringizableWriter();
        // The class name comes first, followed by the fields in the old order: e-mail, password,
        // protocol, host and port.
        old.writeString(EmailAccountValue.class.getName());
        old.writeString("old@mail.invalid");
        // In this layout the password is encrypted with CryptUtil, using the class name as the
        // seed, so the reader can decrypt it.
        old.writeString(CryptUtil.encrypt(EmailAccountValue.class.getName(), "oldpw"));
        old.writeString("imaps");
        old.writeString("imap.mail.invalid");
        old.writeInt(143);
        EmailAccountValue oldBack = (EmailAccountValue) StringizableReader.readStringizable(old.toString(), EmailAccountValue.class.getClassLoader());
        assertEquals("old@mail.invalid", oldBack.getEmail());
        assertEquals("oldpw", oldBack.getPassword());
        // The port, 143, is read from the last field, which shows that the missing folder field
        // does not shift the others.
        assertEquals(143, oldBack.getInPort());
    }

}
