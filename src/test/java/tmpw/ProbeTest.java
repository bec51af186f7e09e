package tmpw;
import static org.robolectric.Shadows.shadowOf;
import android.content.Intent;
import android.widget.Spinner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import com.norbetra.android.elixir.widgets.params.*;
import com.norbetra.android.elixir.donation.DonationActivity;
@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
  @Test public void probe() {
    Intent in = new Intent(RuntimeEnvironment.getApplication(), EmailAccountActivity.class);
    in.putExtra(EmailAccountActivity.EXTRA_TITLE, "T");
    in.putExtra(StringActivity.EXTRA_VALUE, new EmailAccountValue("a@b.c", false, "pw", "imaps", "imap.aol.com", 993, "INBOX"));
    EmailAccountActivity a = Robolectric.buildActivity(EmailAccountActivity.class, in).setup().get();
    Spinner s = (Spinner) a.findViewById(com.norbetra.android.elixir.widget.R.id.service);
    System.out.println("PROBE sel=" + s.getSelectedItemPosition());
    s.setSelection(1); ShadowLooper.idleMainLooper();
    a.ok(null);
    EmailAccountValue v = shadowOf(a).getResultIntent().getParcelableExtra(EmailAccountActivity.EXTRA_RESULT);
    System.out.println("PROBE " + v.getInHost() + " " + v.getInPort() + " " + v.getUsername() + " " + v.getPassword() + " " + v.getFolder());
    DonationActivity d = Robolectric.buildActivity(DonationActivity.class).setup().get();
    System.out.println("PROBE donation title=" + d.getTitle());
  }
}
