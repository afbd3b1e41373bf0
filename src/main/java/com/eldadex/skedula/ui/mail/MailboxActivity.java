/*
 * Hosts four mailbox tabs (inbox, drafts, sent, trash) in a FragmentTabHost. It keeps the toolbar
 * subtitle and a reference to the visible tab's fragment in step with the selected tab, and sends
 * search text to that fragment. A floating compose button either opens ComposeActivity directly
 * or, when the session's mass email flag reads "true", toggles a speed dial of two smaller buttons
 * that slide up with their labels. openSpeedDial and closeSpeedDial share the two slide animators
 * and the composeSpeedDialIsOpen flag. Each one first cancels whatever slide is running, so a
 * button never takes offsets from two animators at once.
 */
package com.eldadex.skedula.ui.mail;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTabHost;
import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.eldadex.skedula.MainApp;
import com.eldadex.skedula.R;
import com.eldadex.skedula.Session;
import com.eldadex.skedula.ui.mail.model.MailboxType;
import com.eldadex.skedula.ui.mail.model.MessageType;
import com.eldadex.skedula.utils.Analytics;
import com.eldadex.skedula.utils.Utils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Date;

public class MailboxActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    private static final String TAG = "MailboxActivity";

    /**
     * Tab tags; FragmentTabHost also uses each one as the tag of that tab's fragment, which is how
     * the tab listener and setCurrentMailbox find the fragment.
     */
    private static final String INBOX_TAB_TAG = "inbox";
    private static final String DRAFTS_TAB_TAG = "drafts";
    private static final String SENT_TAB_TAG = "sent";
    private static final String TRASH_TAB_TAG = "trash";

    /**
     * Search target; stays null on the first tab until a tab change, or until onQueryTextSubmit
     * fills it through setCurrentMailbox.
     */
    private BaseMailboxFragment currentMailbox;

    private ActionBar actionBar;
    private FragmentManager fragmentManager;

    @BindView(android.R.id.tabhost) FragmentTabHost tabhost;
    @BindView(android.R.id.tabs) TabWidget tabs;
    @BindView(R.id.fab) FloatingActionButton fab;
    @BindView(R.id.new_message_fab) FloatingActionButton newMessageFab;
    @BindView(R.id.mass_message_fab) FloatingActionButton massMessageFab;
    @BindView(R.id.mass_message_text) TextView massMessageText;
    @BindView(R.id.new_message_text) TextView newMessageText;

    /**
     * Length of each button slide in milliseconds; the fab's half-turn spin runs for 125 ms, half
     * of this.
     */
    private final int MENU_ANIMATION_DURATION = 250;

    /**
     * Upward travel of each small button when the dial opens, set in onCreate from 124 dp and 68
     * dp, so the mass message button ends above the new message button.
     */
    private int massMessageMovePixels;
    private int newMessageMovePixels;

    private Boolean hasMassEmailPermission;

    /**
     * True from openSpeedDial until closeSpeedDial; it decides what the fab does and whether the
     * compose methods collapse the dial first.
     */
    private boolean composeSpeedDialIsOpen;

    /**
     * Latest slide started for each small button, kept so cancelSlides can stop it before a new
     * slide begins.
     */
    private ValueAnimator newMessageSlide;
    private ValueAnimator massMessageSlide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((MainApp) getApplication()).getTracker(MainApp.TrackerName.APP_TRACKER);
        setContentView(R.layout.activity_mail);

        ButterKnife.bind(this);

        Session session = Session.getSession(this);
        // String comparison is exact and case-sensitive, so only the text "true" enables the speed
        // dial; values such as "TRUE" or "yes" give false.
        hasMassEmailPermission = session.getMassEmailPermission().equals("true");

        Toolbar toolBar = findViewById(R.id.toolbar);

        setSupportActionBar(toolBar);

        actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle("Mail");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        // Converted from dp for this screen; the larger 124 dp travel puts the mass message button
        // above the 68 dp one.
        newMessageMovePixels = Utils.getPixelsFromDP(getWindowManager(), 68);
        massMessageMovePixels = Utils.getPixelsFromDP(getWindowManager(), 124);

        fragmentManager = getSupportFragmentManager();

        // setup must run before addTab, and tabs appear in the order added. Inbox, sent and trash
        // share the MailboxFragment class and differ only in their mailbox_type argument, while
        // drafts uses its own fragment with no arguments.
        tabhost.setup(this, fragmentManager, android.R.id.tabcontent);
        tabhost.addTab(tabhost.newTabSpec(INBOX_TAB_TAG).setIndicator("Inbox", ContextCompat.getDrawable(this, R.drawable.ic_inbox_white_24dp)), MailboxFragment.class, fragmentArgs(MailboxType.INBOX));
        tabhost.addTab(tabhost.newTabSpec(DRAFTS_TAB_TAG).setIndicator("Drafts", ContextCompat.getDrawable(this, R.drawable.ic_drafts_white_24dp)), DraftsFragment.class, null);
        tabhost.addTab(tabhost.newTabSpec(SENT_TAB_TAG).setIndicator("Sent", ContextCompat.getDrawable(this, R.drawable.ic_send_white_24dp)), MailboxFragment.class, fragmentArgs(MailboxType.OUTBOX));
        tabhost.addTab(tabhost.newTabSpec(TRASH_TAB_TAG).setIndicator("Trash", ContextCompat.getDrawable(this, R.drawable.ic_delete_white_24dp)), MailboxFragment.class, fragmentArgs(MailboxType.TRASH));

        TabWidget tabWidget = tabhost.getTabWidget();

        // Runs after every addTab call so all four tab views exist and each gets the mail
        // indicator background.
        for (int i = 0; i < tabWidget.getChildCount(); i++) {
            tabWidget.getChildAt(i).setBackgroundResource(R.drawable.mail_tabs_indicators);
        }

        // The listener is attached after the tabs are added, so the first tab's initial selection
        // does not reach it and currentMailbox stays null until the user switches tabs.
        tabhost.setOnTabChangedListener(tabId -> {
            currentMailbox = (BaseMailboxFragment) fragmentManager.findFragmentByTag(tabId);

            // A tab id that matches none of the four tags leaves the subtitle unchanged.
            if (TextUtils.equals(tabId, INBOX_TAB_TAG)) {
                actionBar.setSubtitle("Inbox");
            } else if (TextUtils.equals(tabId, DRAFTS_TAB_TAG)) {
                actionBar.setSubtitle("Drafts");
            } else if (TextUtils.equals(tabId, SENT_TAB_TAG)) {
                actionBar.setSubtitle("Sent");
            } else if (TextUtils.equals(tabId, TRASH_TAB_TAG)) {
                actionBar.setSubtitle("Trash");
            }
        });
    }

    @OnClick(R.id.fab)
    public void onFabClick(View view) {
        // Three cases. With the permission, a closed dial opens and an open one closes. Without
        // it, the fab opens a regular compose screen whatever the flag says. For example,
        // permission true with the dial open skips both earlier branches and closes.
        if (!composeSpeedDialIsOpen && hasMassEmailPermission) {
            openSpeedDial();
        } else if (!hasMassEmailPermission) {
            newMessage();
        } else {
            closeSpeedDial();
        }
    }

    /**
     * Slides both small buttons back down to their resting place, stopping any slide still
     * running; composeSpeedDialIsOpen tracks which of open and close is due.
     */
    private void closeSpeedDial() {

        // Stops any slide still running so it cannot keep setting translationY while the closing
        // slide runs.
        cancelSlides();
        // Starts from the current offset, not the fully open one, so closing partway through an
        // opening slide continues from where the button is down to 0.
        ValueAnimator newMessageAnimator = ValueAnimator.ofFloat(newMessageFab.getTranslationY(), 0f);
        newMessageSlide = newMessageAnimator;
        newMessageAnimator.addUpdateListener(valueAnimator -> {
            float translationAmount = (float) newMessageAnimator.getAnimatedValue();
            newMessageFab.setTranslationY(translationAmount);
        });
        newMessageAnimator.setInterpolator(new LinearInterpolator());
        newMessageAnimator.setDuration(MENU_ANIMATION_DURATION);

        ValueAnimator massMessageAnimator = ValueAnimator.ofFloat(massMessageFab.getTranslationY(), 0f);
        massMessageSlide = massMessageAnimator;
        massMessageAnimator.setInterpolator(new LinearInterpolator());
        massMessageAnimator.setDuration(MENU_ANIMATION_DURATION);
        massMessageAnimator.addUpdateListener(valueAnimator -> massMessageFab.setTranslationY((float) massMessageAnimator.getAnimatedValue()));

        newMessageAnimator.start();
        massMessageAnimator.start();

        // Spins the fab half a turn about its centre; the icon changes to the create icon only
        // once the spin ends.
        RotateAnimation rotateAnimation = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        rotateAnimation.setDuration(125);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fab.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),
                        R.mipmap.ic_create_white_24dp));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        fab.startAnimation(rotateAnimation);
        ViewGroup viewGroup = findViewById(R.id.coordinator);
        // Must come before the visibility changes so the transition animates the labels
        // disappearing.
        TransitionManager.beginDelayedTransition(viewGroup);
        newMessageText.setVisibility(View.GONE);
        massMessageText.setVisibility(View.GONE);

        // Set at once rather than when the slides end, so a tap during the slide reopens the dial
        // from the buttons' current positions.
        composeSpeedDialIsOpen = false;
    }

    /**
     * Mirror of closeSpeedDial: slides the small buttons up, shows their labels and changes the
     * fab icon to the clear icon after its spin.
     */
    private void openSpeedDial() {

        cancelSlides();
        // Targets are negative because translationY grows downward. Starting from the current
        // offset lets an interrupted close reverse without a jump.
        ValueAnimator newMessageAnimator = ValueAnimator.ofFloat(newMessageFab.getTranslationY(), -newMessageMovePixels);
        ValueAnimator massMessageAnimator = ValueAnimator.ofFloat(massMessageFab.getTranslationY(), -massMessageMovePixels);
        newMessageSlide = newMessageAnimator;
        massMessageSlide = massMessageAnimator;

        massMessageAnimator.addUpdateListener(valueAnimator -> {
            float translateAmount = (float) valueAnimator.getAnimatedValue();
            massMessageFab.setTranslationY(translateAmount);
        });

        newMessageAnimator.addUpdateListener(valueAnimator1 -> {
            float translateAmount = (float) valueAnimator1.getAnimatedValue();
            newMessageFab.setTranslationY(translateAmount);
        });

        newMessageAnimator.setInterpolator(new LinearInterpolator());
        newMessageAnimator.setDuration(MENU_ANIMATION_DURATION);
        newMessageAnimator.start();

        massMessageAnimator.setInterpolator(new LinearInterpolator());
        massMessageAnimator.setDuration(MENU_ANIMATION_DURATION);
        massMessageAnimator.start();

        RotateAnimation rotateAnimation = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        rotateAnimation.setDuration(125);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fab.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),
                        R.mipmap.ic_clear_white_24dp));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        fab.startAnimation(rotateAnimation);
        ViewGroup viewGroup = findViewById(R.id.coordinator);
        TransitionManager.beginDelayedTransition(viewGroup);
        newMessageText.setVisibility(View.VISIBLE);
        massMessageText.setVisibility(View.VISIBLE);
        composeSpeedDialIsOpen = true;
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_mailbox_menu, menu);

        // The search action view sends query changes and submits to this activity's
        // OnQueryTextListener methods.
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setOnQueryTextListener(this);

        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {

        // Home finishes the activity; every item, home included, is still passed to super.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each MailboxFragment gets a fresh bundle holding the enum as a Serializable under
     * mailbox_type, and that value tells the shared fragment class which mailbox to show.
     */
    private Bundle fragmentArgs(MailboxType mailboxType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("mailbox_type", mailboxType);
        return bundle;
    }

    /**
     * The View parameter is unused and gives the method a click-handler signature; the steps match
     * the private newMessage.
     */
    public void newMessage(View view) {
        // Collapses the dial first so it is closed when the user comes back from composing.
        if (composeSpeedDialIsOpen) { closeSpeedDial(); }
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this);
        Intent intent = new Intent(this, ComposeActivity.class);
        intent.putExtra("messageType", MessageType.newOne);
        // Logs the event with the current time in milliseconds as its value.
        Analytics.sendEvent(this, "New Message Sub Menu", "Nav Drawer Swap", "Compose Regular Message", new Date().getTime());
        ContextCompat.startActivity(this, intent, options.toBundle());
    }

    private void newMessage() {
        if (composeSpeedDialIsOpen) { closeSpeedDial(); }
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this);
        Intent intent = new Intent(this, ComposeActivity.class);
        intent.putExtra("messageType", MessageType.newOne);
        Analytics.sendEvent(this, "New Message Sub Menu", "Nav Drawer Swap", "Compose Regular Message", new Date().getTime());
        ContextCompat.startActivity(this, intent, options.toBundle());
    }

    /**
     * Same flow as newMessage, but the intent is marked massMessage and the event carries a
     * separate label.
     */
    public void newMassMessage(View view) {
        if (composeSpeedDialIsOpen) { closeSpeedDial(); }
        Intent intent = new Intent(this, ComposeActivity.class);
        intent.putExtra("messageType", MessageType.massMessage);
        Analytics.sendEvent(this, "New Message Sub Menu", "Nav Drawer Swap", "Compose Mass Message", new Date().getTime());
        ContextCompat.startActivity(this, intent, ActivityOptionsCompat.makeSceneTransitionAnimation(this).toBundle());
    }

    /**
     * Runs the query on the visible tab's fragment and logs the query text. Returning false lets
     * the SearchView carry on with its default handling.
     */
    @Override public boolean onQueryTextSubmit(String s) {

        // Covers the first tab before any tab change, when the listener has not yet set
        // currentMailbox.
        if (currentMailbox == null) {
            setCurrentMailbox();
        }

        currentMailbox.search(s);
        Analytics.sendEvent(this, "Mailbox", "Search", s, new Date().getTime());

        return false;
    }

    /**
     * Each text change is treated as a submit, so the fragment searches and an event is logged on
     * every keystroke, including when the field is cleared to an empty string.
     */
    @Override public boolean onQueryTextChange(String s) {
        return onQueryTextSubmit(s);
    }

    /**
     * Cancelling leaves each button at its current offset, which the next slide then reads as its
     * start value.
     */
    private void cancelSlides() {
        if (newMessageSlide != null) { newMessageSlide.cancel(); }
        if (massMessageSlide != null) { massMessageSlide.cancel(); }
    }

    private void setCurrentMailbox() {
        currentMailbox = (BaseMailboxFragment) fragmentManager.findFragmentByTag(tabhost.getCurrentTabTag());
    }

}
