/*
 * Links a BlockListRepository to a multi-style adapter and tracks which holder currently shows
 * which row. The constructor binds the repository, so the repository's row list and change notices
 * both go through this adapter. Binding a holder records its row and recycling a holder drops it.
 * onActivityResult walks those pairs so that results reach only holders that are on screen.
 */
package com.bratatia.car.page.block;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.bratatia.car.model.DisplayItem;
import com.bratatia.car.page.holder.OnActivityResultCallBack;
import com.syiyi.library.MultiStyleAdapter;
import com.syiyi.library.MultiStyleHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter over a repository's rows; its holders get the fragment.
 */
public class BlockAdapter extends MultiStyleAdapter<DisplayItem> {

    private final BlockListRepository mRepository;
    /** Holders in use and the rows they show. */
    private final Map<MultiStyleHolder, DisplayItem> mBound = new HashMap<>();

    public BlockAdapter(Fragment fragment, BlockListRepository repository) {
        super(fragment);
        mRepository = repository;
        // Must run in the constructor, because the repository reads its rows from this adapter and
        // would have no adapter to read from before bind.
        repository.bind(this);
    }

    public BlockListRepository getRepository() {
        return mRepository;
    }

    @Override
    public void onBindViewHolder(@NonNull MultiStyleHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        // The map is keyed by holder, so a holder rebound to a new position replaces its old row
        // instead of adding a second entry.
        mBound.put(holder, getDataSource().get(position));
    }

    @Override
    public void onViewRecycled(@NonNull MultiStyleHolder holder) {
        super.onViewRecycled(holder);
        mBound.remove(holder);
    }

    /**
     * Hands an activity result to the holders in use that wait for one.
     */
    @SuppressWarnings("unchecked")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Iterates over a copy, so a callback that binds or recycles holders while it runs cannot
        // disturb the loop.
        for (Map.Entry<MultiStyleHolder, DisplayItem> e : new ArrayList<>(mBound.entrySet())) {
            if (e.getKey() instanceof OnActivityResultCallBack) {
                ((OnActivityResultCallBack<DisplayItem>) e.getKey()).onActivityResult(this, e.getValue(),
                        requestCode, resultCode, data);
            }
        }
    }
}
