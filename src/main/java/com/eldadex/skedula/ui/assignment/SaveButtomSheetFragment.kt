/*
 * Bottom sheet with update-all and unlink actions; it inflates sheet_assignment_save and passes
 * each button tap to an optional listener.
 */
package com.eldadex.skedula.ui.assignment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.eldadex.skedula.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class SaveButtomSheetFragment() : BottomSheetDialogFragment() {

    /**
     * Set by the caller after the sheet is created; while it is null, taps on either button do
     * nothing.
     */
    var listener : SaveBottomSheetListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.sheet_assignment_save, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The buttons are wired here rather than in onCreateView because the fragment's view
        // exists only after onCreateView has returned.
        this.view!!.findViewById<View>(R.id.update_all_btn).setOnClickListener {
            listener?.onUpdateAllClick()
        }

        this.view!!.findViewById<View>(R.id.unlink_btn).setOnClickListener {
            listener?.onUnlinkClick()
        }
    }

    interface SaveBottomSheetListener{
        fun onUnlinkClick()
        fun onUpdateAllClick()
    }
}
