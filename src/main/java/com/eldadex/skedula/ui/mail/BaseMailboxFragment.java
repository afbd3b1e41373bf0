/*
 * Base for mailbox screens, each of which must supply data loading and text search.
 */
package com.eldadex.skedula.ui.mail;

import androidx.fragment.app.Fragment;

abstract class BaseMailboxFragment extends Fragment {

    public abstract void getData();

    public abstract void search(String query);
}
