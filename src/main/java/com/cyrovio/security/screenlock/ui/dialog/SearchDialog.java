/*
 * Shows a full-width dialog anchored at the top of the screen, with a search field above a list of
 * lockable apps. Each change to the text either clears the list or passes the whole text to
 * LockInfoLoader.filterLocks, whose callback replaces the LockAppAdapter's data. initView creates
 * the loader, adapter and text watcher, so every later step relies on it having run. The back
 * button only dismisses the dialog.
 */
package com.cyrovio.security.screenlock.ui.dialog;

import android.animation.AnimatorSet;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyrovio.security.screenlock.R;
import com.cyrovio.security.screenlock.adapter.LockAppAdapter;

import java.util.ArrayList;
import java.util.List;

import org.quarivio.appslock.bean.CommLockInfo;
import org.quarivio.appslock.listener.LockListCallbacks;
import org.quarivio.appslock.loader.LockInfoLoader;
import org.quarivio.appslock.widget.BaseDialog;

/**
 * Full-width dialog that lists lockable apps matching the typed text. Results arrive through
 * LockInfoLoader.filterLocks callbacks, not through onLocksLoaded.
 */
public class SearchDialog extends BaseDialog implements
        LockListCallbacks.LoadCallback{

    private EditText searchInput;
    private RecyclerView recyclerView;
    private LockAppAdapter adapter;
    private ImageView backButton;

    private LockInfoLoader lockInfoLoader;
    private Context context;

    public SearchDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Moves the window from its default position to the top of the screen.
        getWindow().getAttributes().gravity = Gravity.TOP;
    }

    @Override
    protected float getWidthScale() {
        // A scale of 1 makes the dialog span the full width; TimeSelectDialog uses 0.9 instead.
        return 1f;
    }    @Override
    protected void initView() {

        // The dialog registers itself as the loader's LoadCallback.
        lockInfoLoader = new LockInfoLoader(this, context);

        recyclerView = findViewById(R.id.recycler_view);

        searchInput = findViewById(R.id.edit_search);
        backButton = findViewById(R.id.btn_back);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new LockAppAdapter(context);
        recyclerView.setAdapter(adapter);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field clears the list directly, with a new empty ArrayList, and never
                // calls filterLocks.
                if(s.length() == 0) {
                    adapter.setData(new ArrayList<CommLockInfo>());
                }else {
                    // Each edit filters on the full current text: typing "a" after "m" filters on
                    // "ma", not on "a". The matches replace the adapter's data wholesale.
                    lockInfoLoader.filterLocks(s.toString(), new LockInfoLoader.FilterCallback() {
                        @Override
                        public void onLocksFiltered(List<CommLockInfo> srcList) {
                            adapter.setData(srcList);
                        }
                    });
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    @Override
    protected AnimatorSet getShowAnimator() {
        return null;
    }

    @Override
    protected AnimatorSet getDismissAnimator() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        // This layout must provide recycler_view, edit_search and btn_back, because initView uses
        // all three without null checks.
        return R.layout.lock_dialog_search;
    }

    @Override
    public void onLocksLoaded(List<CommLockInfo> srcList) {

    }



}
