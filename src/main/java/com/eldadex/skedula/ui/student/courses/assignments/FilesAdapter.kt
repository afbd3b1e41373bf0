/*
 * Shows an assignment's attached files as a RecyclerView list, with one row per entry of data.
 * Each row shows the file's title and an icon chosen from its extension. Clicks are forwarded to
 * the FileClickListener passed in at construction, so the adapter opens nothing itself. Rows read
 * data directly by position, so anyone who changes the list must call the usual notify methods.
 */
package com.eldadex.skedula.ui.student.courses.assignments

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.eldadex.skedula.R
import com.eldadex.skedula.ui.student.courses.model.File
import com.eldadex.skedula.utils.inflate

class FilesAdapter(val data: ArrayList<File>, val listener: FileClickListener) :
    RecyclerView.Adapter<FilesAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilesAdapter.ViewHolder {
        return FilesAdapter.ViewHolder((parent.inflate(R.layout.item_assignment_file)))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(viewHolder: FilesAdapter.ViewHolder, position: Int) {
        viewHolder.bind(data[position], listener)
    }

    /**
     * Receives the File of the tapped row. The adapter uses the listener for nothing else.
     */
    interface FileClickListener {
        fun onClick(file: File)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: File, listener: FileClickListener) {
            with(itemView) {
                        // Shown in place of the title when the title is null.
                        var unknown = context.getString(R.string.na)
                itemView.findViewById<TextView>(R.id.file_name).text= item.title?:unknown
                itemView.findViewById<ImageView>(R.id.file_image).setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        fileTypeToIcon(item.fileExtension)
                    )
                )

                // The click listener is set again on every bind, so a recycled row always reports
                // the item it currently shows.
                itemView.setOnClickListener {
                    listener.onClick(item)
                }
            }
        }
        /**
         * Matching is exact and case sensitive through TextUtils.equals, so "PDF" or a null
         * extension matches nothing and keeps the default icon. Because all the listed extensions
         * are distinct, at most one branch assigns. For example, "docx" gives ic_document and
         * "png" gives ic_image.
         */
        private fun fileTypeToIcon(fileType: String?): Int {
            // Unknown extensions fall back to the launcher icon
            var icon: Int = R.mipmap.ic_launcher
            if (TextUtils.equals(fileType, "avi")) icon =R.drawable.ic_audio
            if (TextUtils.equals(fileType, "doc") || TextUtils.equals(fileType, "docx"))
                icon = R.drawable.ic_document
            if (TextUtils.equals(fileType, "jpeg") || TextUtils.equals(fileType, "jpg"))
                icon = R.drawable.ic_image
            if (TextUtils.equals(fileType, "mp3") || TextUtils.equals(fileType, "mp4"))
                icon = R.drawable.ic_audio
            if (TextUtils.equals(fileType, "pdf") || TextUtils.equals(
                    fileType,
                    "pka"
                ) || TextUtils.equals(fileType, "pkt")
            ) {
                icon = R.drawable.ic_document
            }
            if (TextUtils.equals(fileType, "png")) icon=R.drawable.ic_image
            if (TextUtils.equals(fileType, "ppt") || TextUtils.equals(fileType, "pptx")) {
                icon = R.drawable.ic_document
            }
            if (TextUtils.equals(fileType, "swf")) icon = R.drawable.ic_audio
            if (TextUtils.equals(fileType, "txt")) icon = R.drawable.ic_document
            if (TextUtils.equals(fileType, "wmv")) icon = R.drawable.ic_audio
            if (TextUtils.equals(fileType, "xls") || TextUtils.equals(fileType, "xlsx")) {
                icon = R.drawable.ic_document
            }
            return icon
        }
    }

}
