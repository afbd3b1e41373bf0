/*
 * Shows one mailbox (inbox, outbox or trash, chosen by the MAILBOX_TYPE argument) as a paged list
 * that supports pull-to-refresh. getData and loadMoreItems send GET requests whose replies go
 * through MailboxCallback. The callback marks newly seen unread inbox threads, stores paging state
 * and, on the UI thread, creates the MailboxAdapter on the first non-empty reply or appends to it
 * later. Tapping a row opens MessageActivity unless the row is swiped open. Deleting sends a PUT
 * to the server, and search passes the query to the adapter's filter.
 */
package com.eldadex.skedula.ui.mail;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldadex.skedula.MainApp;
import com.eldadex.skedula.R;
import com.eldadex.skedula.Session;
import com.eldadex.skedula.ui.mail.model.EmailThread;
import com.eldadex.skedula.ui.mail.model.MailboxResponse;
import com.eldadex.skedula.ui.mail.model.MailboxType;
import com.eldadex.skedula.ui.mail.model.PageData;
import com.eldadex.skedula.utils.Analytics;
import com.eldadex.skedula.utils.ConnectivityBroadcastReceiver;
import com.eldadex.skedula.utils.ErrorHandler;
import com.eldadex.skedula.utils.ModelCreator;
import com.eldadex.skedula.utils.NetworkClient;
import com.eldadex.skedula.utils.RecyclerItemTouchListener;
import com.eldadex.skedula.utils.RequestParams;
import com.eldadex.skedula.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MailboxFragment extends BaseMailboxFragment implements MailboxAdapter.DeleteClickListener
{
    private static final String TAG = "MailboxFragment";

    //Argument keys
    public static final String MAILBOX_TYPE = "mailbox_type";

    @BindView(R.id.mailbox_refresh) SwipeRefreshLayout mailboxRefresh;
    @BindView(R.id.loading) ProgressBar loadingIndicator;
    @BindView(R.id.no_messages_indicator) TextView noMessagesIndicator;
    @BindView(R.id.list_recycler_view) RecyclerView list;
    private BroadcastReceiver receiver;

    //Required objects
    private Session session;
    /**
     * Always this fragment, handed to each adapter the fragment creates.
     */
    private MailboxAdapter.DeleteClickListener listener;
    private MailboxAdapter adapter;
    private MailboxType type;
    /**
     * Endpoint for this mailbox's list. It stays empty for any type other than the three handled
     * in onCreateView.
     */
    private String url;

    //Scrolling/Paging data
    private ArrayList<EmailThread> threads;
    private LinearLayoutManager layoutManager;
    /**
     * isLoading is true from loadMoreItems until stopLoading runs, which blocks further page
     * requests. isLastPage is recomputed from each response's paging data.
     */
    private boolean isLoading, isLastPage;
    /**
     * Paging data from the latest response. Its current page is the base for the next page
     * request.
     */
    private PageData pages;

    //Error handler
    private ErrorHandler errorHandler;

    //Search data
    private int queryLength;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener()
    {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
        {
            super.onScrolled(recyclerView, dx, dy);

            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

            if (!isLoading && !isLastPage)
            {
                // Loads the next page once the last item is on screen. With page size 20 and 20
                // items, first visible 14 and 6 visible, 14 + 6 >= 20 triggers a load.
                // findFirstVisibleItemPosition gives -1 when nothing is laid out, and a list
                // shorter than one page never requests more.
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0 && totalItemCount >= pages.getPageSize())
                {
                    loadMoreItems();
                }
            }
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState)
        {
            super.onScrollStateChanged(recyclerView, newState);
        }
    };

    /////////////////////////////////////////////////////////////////////
    // LIFECYCLE METHODS
    /////////////////////////////////////////////////////////////////////
    @Override
    public void onResume()
    {
        super.onResume();
        errorHandler.enableHandler();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new ConnectivityBroadcastReceiver();
        // Registered on each resume and unregistered on each pause, so the receiver listens only
        // while the fragment is resumed.
        getActivity().registerReceiver(receiver, filter);
    }
    @Override
    public void onPause()
    {
        super.onPause();
        errorHandler.cancelHandler();
        //unregister the connection listener
        try
        {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is logged here and otherwise ignored.
            getActivity().unregisterReceiver(receiver);
        }
        catch(IllegalArgumentException iae)
        {
            Log.e(TAG, "No Broadcast Receiver registered");
        }
    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
    //////////////////////////////////////////////////////////////////////
    // CREATION
    //////////////////////////////////////////////////////////////////////
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_mailbox, container, false);
        listener = this;
        ButterKnife.bind(this, rootView);
        MainApp app = (MainApp) getActivity().getApplication();
        app.getTracker(MainApp.TrackerName.APP_TRACKER);
        session = Session.getSession(getActivity());
        errorHandler = new ErrorHandler(getContext());

        //Recycler view setup
        layoutManager = new LinearLayoutManager(getContext());
        list.setLayoutManager(layoutManager);
        // A row opens only if its main_layout child reports clickable, and the adapter clears that
        // flag while a row is swiped open. If no direct child has that id, the tap counts as
        // clickable.
        list.addOnItemTouchListener(new RecyclerItemTouchListener(getContext(), (View view, int position) ->
        {
            View item = list.getLayoutManager().findViewByPosition(position);
            ViewGroup mainLayout = (ViewGroup) item;
            boolean clickable = true;
            boolean foundLayout = false;
            for(int i = 0; i < mainLayout.getChildCount() && !foundLayout; i++)
            {
                View child = mainLayout.getChildAt(i);
                if(child.getId() == R.id.main_layout)
                {
                    clickable = child.isClickable();
                    foundLayout = true;
                }
            }
            if(clickable && adapter!=null)
            {
                //Set this thread as read
                adapter.getItem(position).setRead(true);
                // Rebinding the row drops its bold unread styling at once.
                adapter.notifyItemChanged(position);

                int id = adapter.getItem(position).getEmailThreadId();
                // MessageActivity receives the thread id, the mailbox type, the mass-message flag
                // and the abstract, which it gets as the title.
                Intent intent = new Intent(getContext(), MessageActivity.class);
                intent.putExtra("thread_id", id);
                intent.putExtra(MAILBOX_TYPE, type);
                intent.putExtra("mass_message", adapter.getItem(position).isMassMessage());
                intent.putExtra("thread_title", adapter.getItem(position).get_abstract());
                startActivity(intent);
            }
        }));
        list.addOnScrollListener(scrollListener);

        //Get the mailbox type from the args and set the URL
        type = (MailboxType)getArguments().get(MAILBOX_TYPE);
        url = "";
        if(type == MailboxType.INBOX)
        {
            url = "/emailThreads/inbox";
        }
        else if(type == MailboxType.OUTBOX)
        {
            url = "/emailThreads/outbox";
        }
        else if(type == MailboxType.TRASH)
        {
            url = "/emailThreads/trash";
        }

        //Create the data holding object for caching messages and set the refresh listener
        threads = new ArrayList<>();
        // Pull-to-refresh repeats the first-page request. MailboxCallback then merges the result
        // through addAll, which skips threads already listed.
        mailboxRefresh.setOnRefreshListener(this::getData);

        //Set the query length to 0 in case searching has begun before data is loaded
        queryLength = 0;

        return rootView;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        //Null out the adapter in case the tab is being reloaded - this ensures data is refreshed
        adapter = null;
        //Get data from the server
        getData();
    }


    /////////////////////////////////////////////////////////////////////
    // SEARCH
    ////////////////////////////////////////////////////////////////////
    @Override
    public void search(String q)
    {
        if(adapter!=null)
        {
            if(q.length() != 0)
            {
                Analytics.sendEvent(getContext(), "Mailbox", "Search", type.toString(), new Date().getTime());
                // A shorter query cannot be served by narrowing the current filtered list, so the
                // filter starts from the full list. For example, "inbo" after "inbox" gives 4 < 5
                // and resets.
                boolean reset = q.length() < queryLength;
                adapter.filter(q, reset);
            }
            else
            {
                adapter.reset();
            }
        }
        else
        {
            // Before any data arrives, an empty adapter is installed instead of filtering, and
            // this query itself is not applied.
            adapter = new MailboxAdapter(threads, listener, getContext());
            list.setAdapter(adapter);
        }
        //update query length
        queryLength = q.length();
    }
    ////////////////////////////////////////////////////////////////////
    // GETTING AND SAVING DATA
    ////////////////////////////////////////////////////////////////////
    @Override
    public void getData()
    {
        //Explanation - pull refresh indicator is shown if this is a pull-to-refresh,
        //loading indicator is shown if it is the first load of data for the mailbox
        if (!mailboxRefresh.isRefreshing())
        {
            loadingIndicator.setVisibility(View.VISIBLE);
        }
        noMessagesIndicator.setVisibility(View.GONE);
        // First load and refresh both use this request without a page parameter; paging adds one
        // in loadMoreItems.
        NetworkClient.get(getContext(), url, new MailboxCallback());
    }
    //Receives the mailbox listing from the server
    private class MailboxCallback implements Callback
    {
        @Override
        public void onFailure(Call call, IOException failure)
        {
            // The error handler reports the network failure, and nothing is added to the list.
            errorHandler.obtainMessage(ErrorHandler.NETWORK_ERROR, null, failure).sendToTarget();
            Log.e(TAG, failure.getMessage());
            stopLoading();
        }
        @Override
        public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException
        {
            //Hide the loading indicator
            loadingIndicator.setVisibility(View.GONE);
            if(response.isSuccessful())
            {
                //Convert string response to list of EmailThreads
                MailboxResponse jsonData = ModelCreator.fromJson(response.body().string(), MailboxResponse.class);

                if (type == MailboxType.INBOX)
                {
                    //Handle new_to_me values
                    String newToMe = session.getNewToMe();
                    ArrayList<Integer> newToMeIntList = new ArrayList<>();
                    // The session keeps the ids as List.toString text such as "[3, 7]". Text of
                    // two characters or fewer, such as "[]" or an empty string, means no ids.
                    // Otherwise the brackets are cut off and the rest is split on ", " into 3 and
                    // 7.
                    if (newToMe.length() > 2)
                    {
                        String[] newToMeStringList = TextUtils.split(newToMe.substring(1, newToMe.length() - 1), ", ");
                        for (String s : newToMeStringList)
                        {
                            newToMeIntList.add(Integer.parseInt(s));
                        }
                    }
                    ArrayList<Integer> newlyReceivedList = new ArrayList<>();
                    List<EmailThread> threads = jsonData.getEmailThreads();
                    for (int i = 0, stop = threads.size(); i < stop; i++)
                    {
                        EmailThread thread = threads.get(i);
                        int id = thread.getEmailThreadId();
                        // An unread thread is flagged new-to-me only on the first fetch that sees
                        // it. Its id is then stored, so later fetches leave the flag unset.
                        if (!newToMeIntList.contains(id) && !thread.isRead())
                        {
                            newlyReceivedList.add(id);
                            thread.setNewToMe(true);
                        }
                        jsonData.setEmailThreads(threads);
                    }
                    newToMeIntList.addAll(newlyReceivedList);
                    // Written back in the same bracketed format that is parsed above.
                    session.setNewToMe(newToMeIntList.toString());
                }

                final List<EmailThread> receivedThreads = jsonData.getEmailThreads();

                //Set paging data
                pages = jsonData.getPages();
                // With current page 3 of 3 the list is complete, and scrolling stops requesting
                // pages.
                isLastPage = pages.getCurrentPage() >= pages.getPageCount();

                //Save enumerated email thread type
                for (EmailThread thread : receivedThreads)
                {
                    // The adapter uses this type to decide swiping, the name shown and the
                    // styling.
                    thread.saveEnumType(type);
                }
                //Add the data to the list on the UI thread
                if(getActivity() != null)
                {
                    getActivity().runOnUiThread(() ->
                    {
                        // An empty reply shows the no-messages text and leaves the adapter as it
                        // is.
                        if (receivedThreads.isEmpty())
                        {
                            noMessagesIndicator.setVisibility(View.VISIBLE);
                        }
                        else if (adapter == null)
                        {
                            //Create a new list in case data is being added before the current list is added
                            adapter = new MailboxAdapter(new ArrayList<>(receivedThreads), listener, getContext());
                            list.setAdapter(adapter);
                        }
                        else
                        {
                            // Later replies, from paging or refresh, are merged through addAll,
                            // which skips threads already present.
                            adapter.addAll(receivedThreads);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
                // Stop the refresh indicator (if present) and hide the loading indicator
                stopLoading();
            }
            else
            {
                errorHandler.obtainMessage(ErrorHandler.HTTP_ERROR,
                        getContext().getResources().getString(R.string.error_network_mail_list),
                        Utils.generateAPIThrowable(response), response.code()).sendToTarget();
                stopLoading();
            }
        }
    }
    ///////////////////////////////////////////////////////////////////////
    // MESSAGE ACTION LISTENERS
    //////////////////////////////////////////////////////////////////////
    @Override
    public void onDeleteClick(final int threadId)
    {
        //Mark the thread as deleted on the server
        RequestParams params = new RequestParams("isDeleted", "true");
        // PUT /emailThreads/{id} with isDeleted=true. The adapter has already removed the row from
        // its own lists before this runs.
        String url = String.format("/emailThreads/%1$s", threadId);
        Callback handler = new Callback()
        {
            @Override
            public void onFailure(Call call, IOException failure)
            {
                errorHandler.obtainMessage(ErrorHandler.NETWORK_ERROR, null, failure).sendToTarget();
                Log.e(TAG, failure.toString());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                // Reads the body to the end, which also closes it.
                response.body().bytes();
                if(response.isSuccessful())
                {
                    for(EmailThread t: threads)
                    {
                        // The id is compared with equals, so it matches by value. The loop breaks
                        // right after removing, because continuing a for-each over a list that was
                        // just changed would throw ConcurrentModificationException.
                        if(t.getEmailThreadId().equals(threadId))
                        {
                            threads.remove(t);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                else
                {
                    errorHandler.obtainMessage(ErrorHandler.HTTP_ERROR,
                            getContext().getResources().getString(R.string.error_network_mail_delete),
                            Utils.generateAPIThrowable(response), response.code()).sendToTarget();
                }
            }
        };
        NetworkClient.put(getContext(),url,params, handler);
    }

    /////////////////////////////////////////////////////////////////////
    // INFINITE SCROLLING
    ////////////////////////////////////////////////////////////////////
    private void loadMoreItems()
    {
        isLoading = true;
        // Asks for the page after the last one received. The reply goes through the same
        // MailboxCallback and is appended.
        int nextPage = pages.getCurrentPage()+1;
        RequestParams params = new RequestParams("page", Integer.toString(nextPage));
        NetworkClient.get(getContext(), url, params, new MailboxCallback());
    }

    private void stopLoading()
    {
        // With no activity nothing is posted, so the indicators and isLoading keep their current
        // values.
        if(getActivity() != null)
        {
            getActivity().runOnUiThread(() ->
            {
                mailboxRefresh.setRefreshing(false);
                loadingIndicator.setVisibility(View.GONE);
                // isLoading is cleared on the UI thread, where onScrolled reads it.
                isLoading = false;
            });
        }
    }
}
