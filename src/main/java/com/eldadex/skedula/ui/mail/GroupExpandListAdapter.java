/*
 * Supplies an ExpandableListView with groups as parent rows and their members as child rows, and
 * narrows both by member title. The getters and row views all read groups, while unfilteredGroups
 * keeps the list passed to the constructor so a filter can start over from it. filter leaves the
 * original Group objects unchanged and builds new ones holding only the matching members.
 */
package com.eldadex.skedula.ui.mail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldadex.skedula.R;
import com.eldadex.skedula.ui.mail.model.Group;
import com.eldadex.skedula.ui.mail.model.GroupMember;

import java.util.ArrayList;
import java.util.List;

public class GroupExpandListAdapter extends BaseExpandableListAdapter {
    private LayoutInflater inflater;

    private List<Group> groups;

    /**
     * Never reassigned after construction; filter falls back to it when the query shrinks or
     * empties.
     */
    private List<Group> unfilteredGroups;

    GroupExpandListAdapter(Context context, List<Group> groups) {
        inflater = LayoutInflater.from(context);
        this.groups = groups;
        this.unfilteredGroups = groups;
    }

    public void filter(String query, boolean isDeleting) {
        // A shorter or empty query restarts from the full list; a longer one narrows the already
        // filtered groups.
        if (isDeleting || query.length() <= 0) {
            this.groups = unfilteredGroups;
        }

        if (query.length() > 0) {
            List<Group> subFilteredGroups = new ArrayList<>();

            for (Group g : this.groups) {
                List<GroupMember> filteredGroupMembers = new ArrayList<>();
                for (GroupMember member : g.getGroupMembers()) {
                    String name = member.getGroupTitle();
                    // Matching is a case-insensitive substring test on each member's title.
                    if (name.toLowerCase().contains(query.toLowerCase())) {
                        filteredGroupMembers.add(member);
                    }
                }

                if (!filteredGroupMembers.isEmpty()) {
                    Group group = new Group(filteredGroupMembers, g.getTitle(), g.getGroupType());
                    subFilteredGroups.add(group);
                }
            }

            // If no member in any group matches, groups keeps its previous contents: with A{"Math
            // 1", "Art"} and B{"Math 2"}, "math" leaves A{"Math 1"} and B{"Math 2"}, and typing on
            // to "mathx" matches nothing, so those two stay shown.
            if (!subFilteredGroups.isEmpty()) {
                this.groups = subFilteredGroups;
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int i) {
        return groups.get(i).getGroupMembers().size();
    }

    @Override
    public Object getGroup(int i) {
        return groups.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return groups.get(i).getGroupMembers().get(i1);
    }

    /**
     * Ids are plain positions, which shift after filtering; hasStableIds returns false to match.
     */
    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean b, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ParentViewHolder holder;

        if (rowView != null) {
            holder = (ParentViewHolder) rowView.getTag();
        } else {
            rowView = inflater.inflate(R.layout.item_picker_group, parent, false);
            holder = new ParentViewHolder(rowView);
            rowView.setTag(holder);
        }
        // The header text is the Group's toString.
        holder.groupTypeText.setText(groups.get(groupPosition).toString());
        return rowView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean b, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_picker_sub_group, parent, false);
        }
        holder = new ChildViewHolder(convertView);
        convertView.setTag(convertView);
        holder.subGroupText.setText(groups.get(groupPosition).getGroupMembers().get(childPosition).getGroupTitle());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // ExpandableListView delivers child clicks only for selectable children, so returning true
        // lets the picker's child click listener fire.
        return true;
    }


    static class ParentViewHolder {
        @BindView(R.id.group_type_textview) TextView groupTypeText;

        ParentViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    static class ChildViewHolder {
        @BindView(R.id.sub_group_textview) TextView subGroupText;

        ChildViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
