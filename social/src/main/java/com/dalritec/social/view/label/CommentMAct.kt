/*
 * Shows comments in a RecyclerView backed by CommentAdapter, starting from a single idle Loading
 * item. Each adapter callback supplies a reducer, which builds a new list from the current one.
 * That work runs on the IO dispatcher only while the activity is resumed, then the result is
 * submitted and the view scrolls.
 */
package com.dalritec.social.view.label

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.dalritec.social.R
import com.dalritec.social.view.label.logic.impl.FoldReducer
import com.dalritec.social.view.label.ui.CommentAdapter
import com.dalritec.social.view.label.ui.CommentItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CommentMAct : AppCompatActivity() {
    private lateinit var commentAdapter: CommentAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_comment)
        val view = findViewById<RecyclerView>(R.id.recyclerView)
        commentAdapter = CommentAdapter(this) {
            // Copied to a val because inside launchWhenResumed `this` refers to the coroutine
            // scope, not the reducer.
            val reducer = this
            lifecycleScope.launchWhenResumed {
                val newList: List<CommentItem> = withContext(Dispatchers.IO) {
                    reducer.reduce(commentAdapter.currentList)
                }
                // Read before submitList. It is true while the list holds one item, as with the
                // starting Loading placeholder, so the first load scrolls to the top.
                val isInit = commentAdapter.itemCount == 1
                // The commit callback runs after the new list is applied, so currentList and
                // indexOf see the new contents.
                commentAdapter.submitList(newList) {
                    if (isInit) {
                        view.scrollToPosition(0)
                    } else {
                        if (reducer is FoldReducer) {
                            val folding = reducer.folding
                            val index = commentAdapter.currentList.indexOf(folding)
                            view.scrollToPosition(index)
                        }
                    }
                }
            }
        }
        view.adapter = commentAdapter
        // This one-item list is the starting state.
        commentAdapter.submitList(listOf(CommentItem.Loading(0, CommentItem.Loading.State.IDLE).apply {
            label = ""
        }))
    }
}
