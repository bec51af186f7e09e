/*
 * Shows a small text-entry screen. The caller passes a title, an optional help string resource and
 * an initial value as extras. ok returns the edited text under EXTRA_RESULT with RESULT_OK and
 * then finishes.
 */
package com.norbetra.android.elixir.widgets.params;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.util.Utils;

public class StringActivity extends ActivityExt {

  public static String EXTRA_TITLE = "com.norbetra.android.elixir.widgets.params.TITLE";
  public static String EXTRA_HELP = "com.norbetra.android.elixir.widgets.params.HELP";
  public static String EXTRA_VALUE = "com.norbetra.android.elixir.widgets.params.VALUE";
  public static String EXTRA_RESULT = "com.norbetra.android.elixir.widgets.params.RESULT";

  protected EditText et;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Intent intent = getIntent();

    // Android requires window features to be requested before setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_params_string);

    String title = intent.getStringExtra(EXTRA_TITLE);

    TextView titleText = (TextView) findViewById(R.id.title_text);
    titleText.setText(Utils.coalesce(title, ""));

    // -1 stands for no help resource, and in that case the help view is hidden instead of left
    // empty.
    int help = intent.getIntExtra(EXTRA_HELP, -1);
    TextView slotHelp = (TextView) findViewById(R.id.help);
    if (help != -1) {
      slotHelp.setText(help);
    } else
      slotHelp.setVisibility(View.GONE);

    et = (EditText) findViewById(R.id.value);
    et.setText(Utils.coalesce(intent.getStringExtra(EXTRA_VALUE), ""));
    // The whole prefilled value is selected, so typing replaces it at once.
    et.setSelectAllOnFocus(true);
  }

  /**
   * The View parameter gives the signature Android expects of a layout onClick handler. Leaving by
   * Back sets no result, so the caller sees RESULT_CANCELED.
   */
  public void ok(View view) {
    Intent intent = new Intent();
    intent.putExtra(EXTRA_RESULT, et.getText().toString());
    setResult(RESULT_OK, intent);
    finish();
  }

}
