/*
 * Shows one email from the strings and ids put on its intent, rendering the body from HTML, and
 * offers forward, reply and reply-all in a bottom navigation bar. Each of those items starts
 * ComposeActivity with this email's thread and email ids plus a message type. A hidden placeholder
 * item stays checked so no real action appears selected.
 */
package com.eldadex.skedula.ui.mail;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldadex.skedula.R;
import com.eldadex.skedula.Session;
import com.eldadex.skedula.ui.mail.model.MessageType;
import com.eldadex.skedula.utils.Analytics;
import com.eldadex.skedula.utils.BottomNavigationShiftHelper;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.Date;

public class MessageDetailsActivity extends AppCompatActivity {
    @BindView(R.id.msg_title)
    TextView msgTitle;

    @BindView(R.id.msg_date)
    TextView msgDate;

    @BindView(R.id.msgPlainText)
    TextView msgText;

    @BindView(R.id.msg_from)
    TextView msgFrom;

    @BindView(R.id.msg_to)
    TextView msgTo;

    @BindView(R.id.bottom_nav)
    BottomNavigationView bottomNav;

    private int emailId;
    private int threadId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_details);
        ButterKnife.bind(this);
        Session session = Session.getSession(this);
        session.incrementMessageCount();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Message");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        bottomNav.setOnNavigationItemSelectedListener(this::selectBottomNavItem);

        // The bar always keeps one item checked, so checking the placeholder and hiding its view
        // leaves forward, reply and reply-all unhighlighted.
        bottomNav.getMenu().findItem(R.id.dummmy_item).setChecked(true);
        bottomNav.findViewById(R.id.dummmy_item).setVisibility(View.GONE);
        BottomNavigationShiftHelper.disableShiftMode(bottomNav);
        session = Session.getSession(this);
        session.setOpenMessageCount(session.getOpenMessageCount());

        // Each string is null if its extra is absent; the date arrives already formatted by
        // MessageActivity.
        String msgFrom = getIntent().getExtras().getString("from");
        String msgTo = getIntent().getExtras().getString("to");
        String msgTitle = getIntent().getExtras().getString("subject");
        String msgDate = getIntent().getExtras().getString("date");
        String msgText = getIntent().getExtras().getString("html");
        boolean isMassMessage = getIntent().getBooleanExtra("massMessage", false);

        // Ids default to 0 when missing and are forwarded unchanged to ComposeActivity.
        this.emailId = getIntent().getIntExtra("emailId", 0);
        this.threadId = getIntent().getIntExtra("threadId", 0);

        String userType = session.getUserType();
        // Reply-all is removed for mass messages and for student or parent user types, compared
        // case-insensitively.
        if (isMassMessage || userType.toLowerCase().contains("student") || userType.toLowerCase().contains("parent")) {
            bottomNav.findViewById(R.id.reply_all).setVisibility(View.GONE);
        }
        // API 24 and up take an explicit legacy mode flag, while older versions only offer the
        // one-argument fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.msgText.setText(Html.fromHtml(msgText, Html.FROM_HTML_MODE_LEGACY));
        } else {
            this.msgText.setText(Html.fromHtml(msgText));
        }
        this.msgFrom.setText(msgFrom);
        this.msgTo.setText(msgTo);
        this.msgTitle.setText(msgTitle);
        this.msgDate.setText(msgDate);
    }

    /**
     * Builds one ComposeActivity intent with this email's ids and adds the message type for the
     * tapped item; any other item id starts nothing. Returning false keeps the tapped item from
     * becoming selected, so the placeholder stays checked.
     */
    private boolean selectBottomNavItem(@NonNull MenuItem item) {
        Intent intent = new Intent(this, ComposeActivity.class);
        intent.putExtra("threadId", threadId);
        intent.putExtra("emailId", emailId);

        switch (item.getItemId()) {
            case R.id.forward:
                // The current time in milliseconds is sent as the event's value.
                Analytics.sendEvent(this, "Mesage Bottom Navigation", "Click", "Forward", new Date().getTime());
                intent.putExtra("messageType", MessageType.forward);
                startActivity(intent);
                break;
            case R.id.reply:
                Analytics.sendEvent(this, "Mesage Bottom Navigation", "Click", "Reply", new Date().getTime());
                intent.putExtra("messageType", MessageType.reply);
                startActivity(intent);
                break;
            case R.id.reply_all:
                Analytics.sendEvent(this, "Mesage Bottom Navigation", "Click", "Reply All", new Date().getTime());
                intent.putExtra("messageType", MessageType.replyAll);
                startActivity(intent);
                break;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up button behaves like back, and the item is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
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
}
