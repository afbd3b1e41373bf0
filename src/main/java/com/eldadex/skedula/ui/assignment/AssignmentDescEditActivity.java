/*
 * Edits an HTML description in a rich text field and returns it as HTML. The text arrives in the
 * "text" extra and is parsed into richEditText. Three buttons switch between the rich editor, an
 * editable raw HTML view and a WebView preview, converting the text as they switch. Formatting
 * buttons apply spans or change the text size. The color picker colors the last selection, which
 * the selection listener stores in default shared preferences under "start" and "end". Done
 * returns Html.toHtml of the rich editor with RESULT_OK, and Up returns RESULT_CANCELED.
 */
package com.eldadex.skedula.ui.assignment;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldadex.skedula.MainApp;
import com.eldadex.skedula.R;
import com.eldadex.skedula.ui.BaseActivity;
import com.eldadex.skedula.utils.HtmlTagHandler;
import com.commonsware.cwac.richedit.RichEditText;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.larswerkman.holocolorpicker.ColorPicker;

import me.imid.swipebacklayout.lib.Utils;

public class AssignmentDescEditActivity extends BaseActivity {
    @BindView(R.id.editor)
    RichEditText richEditText;
    @BindView(R.id.edit_edit)
    ImageView editEdit;
    @BindView(R.id.edit_view_html)
    ImageView editViewHtml;
    @BindView(R.id.edit_view_final)
    ImageView editViewFinal;
    @BindView(R.id.edit_plus)
    ImageView editPlus;
    @BindView(R.id.edit_minus)
    ImageView editMinus;
    @BindView(R.id.edit_color)
    ImageView editColor;
    @BindView(R.id.edit_bold)
    TextView editBold;
    @BindView(R.id.edit_italic)
    TextView editItalic;
    @BindView(R.id.edit_underline)
    TextView editUnderline;
    @BindView(R.id.edit_strike)
    TextView editStrike;
    /**
     * Holds raw HTML for the HTML view; its text is parsed back into richEditText only when the
     * edit button is tapped.
     */
    @BindView(R.id.web_html)
    RichEditText webHtml;
    @BindView(R.id.web_preview)
    WebView webPreview;
    private HtmlTagHandler tagHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_desc_edit);
        ButterKnife.bind(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getString(R.string.app_name));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // Obtain the shared Tracker instance.
        MainApp application = (MainApp) getApplication();
        application.getTracker(MainApp.TrackerName.APP_TRACKER);

        Intent intent = getIntent();
        String text = intent.getStringExtra("text");
        tagHandler = new HtmlTagHandler();
        // The image getter returns null, so images get no drawable. Tags that Html does not handle
        // go to tagHandler.
        richEditText.setText(Html.fromHtml(text, s -> null, tagHandler));
        richEditText.setKeyboardShortcutsEnabled(true);
        richEditText.enableActionModes(true);
        richEditText.setKeepScreenOn(true);

        // The six icon buttons are all tinted white; SRC_ATOP keeps each icon's shape and replaces
        // its color.
        int white = getResources().getColor(R.color.white);
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(white, PorterDuff.Mode.SRC_ATOP);
        editEdit.setColorFilter(colorFilter);
        editViewHtml.setColorFilter(colorFilter);
        editViewFinal.setColorFilter(colorFilter);
        editPlus.setColorFilter(colorFilter);
        editMinus.setColorFilter(colorFilter);
        editColor.setColorFilter(colorFilter);

        // At least 100 dp tall, converted to pixels.
        webPreview.setMinimumHeight(Utils.convertDpToPixel(100, this));

        editUnderline.setText(Html.fromHtml("<u>U</u>"));
        // The underline label uses a u tag and the strike label a strike-through paint flag, so
        // each button shows its own effect.
        editStrike.setPaintFlags(editStrike.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        editColor.setOnClickListener(v -> showColorPicker());
        // Shrinks or grows the whole field's text by one pixel per tap, for example from 42 px to
        // 41 px; the size applies to all the text, not just the selection.
        editMinus.setOnClickListener(v -> {
            float txt = richEditText.getTextSize();
            richEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, txt - 1);
        });
        editPlus.setOnClickListener(v -> {
            float txt = richEditText.getTextSize();
            richEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, txt + 1);
        });
        // Each style button applies its effect to the current selection through applyEffect.
        editBold.setOnClickListener(v -> richEditText.applyEffect(RichEditText.BOLD, true));
        editItalic.setOnClickListener(v -> richEditText.applyEffect(RichEditText.ITALIC, true));
        editUnderline.setOnClickListener(v -> richEditText.applyEffect(RichEditText.UNDERLINE, true));
        editStrike.setOnClickListener(v -> richEditText.applyEffect(RichEditText.STRIKETHROUGH, true));

        editEdit.setOnClickListener(v -> {
            richEditText.setVisibility(View.VISIBLE);
            webHtml.setVisibility(View.GONE);
            webPreview.setVisibility(View.GONE);
            // Re-parses only when the HTML view has content, so an empty HTML field does not wipe
            // the rich text.
            if (webHtml.getText().toString().length() > 0)
                richEditText.setText(Html.fromHtml(webHtml.getText().toString(), s -> null, tagHandler));
        });
        editViewHtml.setOnClickListener(v -> {
            richEditText.setVisibility(View.GONE);
            webHtml.setVisibility(View.VISIBLE);
            webPreview.setVisibility(View.GONE);
            // The HTML view is always rebuilt from the rich editor. Raw edits that were not taken
            // back through the edit button are replaced.
            webHtml.setText(Html.toHtml(richEditText.getText()));
        });
        editViewFinal.setOnClickListener(v -> {
            richEditText.setVisibility(View.GONE);
            webHtml.setVisibility(View.GONE);
            webPreview.setVisibility(View.VISIBLE);
            // The preview uses the raw HTML view's text if there is any, and otherwise converts
            // the rich editor's text.
            if (webHtml.getText().toString().length() > 0)
                webPreview.loadDataWithBaseURL(null, webHtml.getText().toString(), "text/html", "UTF-8", null);
            else
                webPreview.loadDataWithBaseURL(null, Html.toHtml(richEditText.getText()), "text/html", "UTF-8", null);

        });

        // Remember the current selection so the color picker can apply its span to it
        richEditText.setOnSelectionChangedListener((selStart, selEnd, selection) -> {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                    AssignmentDescEditActivity.this).edit();

            editor.putInt("start", selStart);
            editor.putInt("end", selEnd);
            editor.apply();
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.assignment_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Up discards the edits and returns RESULT_CANCELED with an empty intent.
                setResult(RESULT_CANCELED, new Intent());
                finish();
                break;
            case R.id.action_done:
                Intent data = new Intent();
                // Only richEditText is converted here, so raw HTML typed in the HTML view reaches
                // the result only after the edit button has parsed it back.
                data.putExtra("text", Html.toHtml(richEditText.getText()));
                setResult(RESULT_OK, data);
                finish();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a cancelable color dialog; Select colors the stored selection with the picked color.
     */
    private void showColorPicker() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_color_picker);
        dialog.setTitle(getString(R.string.pick_color));

        ColorPicker picker = dialog.findViewById(R.id.picker);
        Button cancel = dialog.findViewById(R.id.color_cancel);
        Button select = dialog.findViewById(R.id.color_select);

        dialog.setCancelable(true);
        cancel.setOnClickListener(v -> dialog.dismiss());
        select.setOnClickListener(v -> {
            dialog.dismiss();
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AssignmentDescEditActivity.this);

            Spannable str = richEditText.getText();
            ForegroundColorSpan fcs = new ForegroundColorSpan(picker.getColor());
            // The stored bounds are clamped to the text length and put in order, because the text
            // may have shrunk since the selection was saved. Example: start 10 and end 4 in 8
            // characters give a span from 4 to 8. With no stored selection both default to 0 and
            // the span is empty.
            int selA = Math.min(sp.getInt("start", 0), str.length());
            int selB = Math.min(sp.getInt("end", 0), str.length());
            // SPAN_INCLUSIVE_INCLUSIVE makes text typed at either edge of the span take the color
            // too.
            str.setSpan(fcs, Math.min(selA, selB), Math.max(selA, selB), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // Setting the text again refreshes the field with the edited Spannable.
            richEditText.setText(str);
        });


        // This listener only shows the int value of the color it receives in a toast; the span is
        // applied by Select.
        picker.setOnColorSelectedListener(color -> Toast.makeText(AssignmentDescEditActivity.this, "Picked: " + color, Toast.LENGTH_LONG).show());

        dialog.show();
    }
}
