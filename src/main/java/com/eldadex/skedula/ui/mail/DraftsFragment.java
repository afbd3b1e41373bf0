/*
 * Lists the email messages stored in the app's Realm for the current session's user and school,
 * newest first, and opens a tapped one in ComposeActivity. onCreate picks up the session,
 * analytics tracker and Realm, and onCreateView inflates and binds the views. onViewCreated wires
 * pull-to-refresh and row taps and runs the first getData. Each getData call reloads drafts from
 * Realm and installs a new DraftsAdapter; search narrows rows through that adapter, and
 * onDeleteClick, called back by the adapter, removes the message from Realm.
 */
package com.eldadex.skedula.ui.mail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.eldadex.skedula.MainApp;
import com.eldadex.skedula.R;
import com.eldadex.skedula.Session;
import com.eldadex.skedula.ui.mail.model.EmailMessage;
import com.eldadex.skedula.ui.mail.model.MessageType;
import com.eldadex.skedula.utils.Analytics;
import com.eldadex.skedula.utils.RecyclerItemTouchListener;
import com.google.android.gms.analytics.Tracker;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Date;

/**
 * Draft shows the messages that have been draft
 * by the user
 */
public class DraftsFragment extends BaseMailboxFragment implements DraftsAdapter.DeleteListener {
    private Realm realm;
    private Session session;
    /**
     * Rows handed to each new DraftsAdapter; getData clears and refills it, so it must be created
     * before the first getData call.
     */
    private ArrayList<EmailMessage> drafts;

    private Tracker tracker;
    /**
     * Length of the previous search text; search compares against it to tell a shortened query
     * from a longer one.
     */
    private int textCount;

    @BindView(R.id.mailbox_refresh) SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.list_recycler_view) RecyclerView list;
    @BindView(R.id.no_messages_indicator) TextView noMessageIndicator;
    @BindView(R.id.loading) ProgressBar loadingIndicator;

    private DraftsAdapter adapter;
    private Unbinder unbinder;

    /**
     * Set only in onCreateView, so onDestroy can tell whether unbinder was ever assigned.
     */
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        session = Session.getSession(getActivity());
        MainApp application;
        // Without an attached activity, a new MainApp instance supplies the tracker and Realm
        // instead.
        if (getActivity() != null) {
            application = (MainApp) getActivity().getApplication();
        } else {
            application = new MainApp();
        }
        tracker = application.getTracker(MainApp.TrackerName.APP_TRACKER);
        realm = application.getApplicationRealmInstance();

        // Starting at zero means the first non-empty search is never treated as a deletion.
        textCount = 0;

        Log.d("REALM PATH: ", realm.getPath());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.fragment_mailbox, container , false);
        unbinder = ButterKnife.bind(this, view);

        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        Context context = getContext();
        if(context!=null) {
            swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(context, R.color.custom_blue),
                    ContextCompat.getColor(context, R.color.custom_green),
                    ContextCompat.getColor(context, R.color.custom_red),
                    ContextCompat.getColor(context, R.color.custom_yellow));

            // Pulling to refresh reruns getData, which also stops the spinner when done.
            swipeRefreshLayout.setOnRefreshListener(this::getData);
        }

        drafts = new ArrayList<>();
        getData();



        // A tap opens the row only if the row's first direct child with id main_layout is
        // clickable; if no child has that id, isClickable stays true and the row opens.
        list.addOnItemTouchListener(new RecyclerItemTouchListener(getContext(), (view1, position) -> {
            Log.d("DraftsFragment", "Lifecycle: Touch Listener");

            // The row view is cast to ViewGroup, so the row layout's root must be a container.
            View v = list.getLayoutManager().findViewByPosition(position);
            int count = ((ViewGroup) v).getChildCount();
            boolean isClickable = true;
            boolean check = false;

            for(int j = 0; j < count && !check; j++) {
                View viewHierachy = ((ViewGroup) v).getChildAt(j);
                if(viewHierachy.getId() == R.id.main_layout) {
                    isClickable = viewHierachy.isClickable();
                    check = true;
                }
            }
            if (isClickable) {
                // The position indexes the adapter's rows, which a search may have narrowed.
                EmailMessage message = adapter.getItem(position);
                Intent intent = new Intent(getContext(), ComposeActivity.class);
                intent.putExtra("emailId", message.getEmailId());
                intent.putExtra("messageType", MessageType.newOne);
                startActivity(intent);
            }
        }));
    }

    @Override
    public void search(String newText) {
        // Before any adapter exists, the call only creates one from drafts; the text is neither
        // filtered nor recorded in textCount.
        if (adapter != null) {
            if (newText.length() > 0) {
                Analytics.sendEvent(getContext(), "Mailbox", "Search", "Drafts", new Date().getTime());
                // The flag is true when the text got shorter: typing "ab" after "abc" gives 2 < 3,
                // so true.
                adapter.filter(newText, newText.length() < textCount);
            } else {
                adapter.reset();
            }
            textCount = newText.length();
        } else {
            adapter = new DraftsAdapter(getContext(), this, drafts, tracker);
        }
    }

    @Override
    public void getData() {
        // A swipe-triggered call already shows the refresh spinner, so the central progress bar
        // appears only for other calls.
        if (!swipeRefreshLayout.isRefreshing()) {
            loadingIndicator.setVisibility(View.VISIBLE);
        }
        noMessageIndicator.setVisibility(View.GONE);

        drafts.clear();

        RealmQuery<EmailMessage> query = realm.where(EmailMessage.class);
        // Only messages whose authId and schoolId match the current session are loaded.
        query.equalTo("authId", Integer.valueOf(session.getUserAuthId()));
        query.equalTo("schoolId", session.getSchoolId());

        RealmResults<EmailMessage> results = query.findAll();
        // Sorted by dateCreated descending, so the newest message comes first.
        results = results.sort("dateCreated", Sort.DESCENDING);

        for(EmailMessage message: results){
            drafts.add(message);
        }

        if (drafts.isEmpty()) {
            noMessageIndicator.setVisibility(View.VISIBLE);
        }
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // A new adapter replaces the previous one on every load, so any filter held by the old
        // adapter is dropped while textCount keeps its last value.
        adapter = new DraftsAdapter(getContext(), this, drafts, tracker);
        list.setAdapter(adapter);
        swipeRefreshLayout.setRefreshing(false);
        loadingIndicator.setVisibility(View.GONE);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // unbinder is only assigned once the view was inflated, so this check skips unbinding when
        // no view was ever created.
        if (view != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onDeleteClick(EmailMessage emailMessage) {
        TransitionManager.beginDelayedTransition(swipeRefreshLayout);
        // The empty indicator shows when the adapter reports no rows at the time of the callback.
        if (adapter.getItemCount() <= 0) {
            noMessageIndicator.setVisibility(View.VISIBLE);
        }

        EmailMessage message = realm.where(EmailMessage.class).equalTo("emailId", emailMessage.getEmailId()).findFirst();
        // Realm allows deleting a managed object only inside a write transaction; if no message
        // with that emailId was found, message is null and nothing is deleted.
        realm.executeTransaction(realm -> {
            if (message != null) {
                message.deleteFromRealm();
            }
        });
    }
}
