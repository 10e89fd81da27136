package com.raldeto.maiysdk.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.maiysdk.ui.fragment.MLMainActivityFragment;
import com.raldeto.maiysdk.ui.fragment.MLServiceQuestieDetailsFagment;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.ResourceUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description: 客服中心. A list of frequent questions; a row opens its answer over the list.
 */
public class MLServiceActivity extends Activity {
    private final List<Fragment> mListFragment = new ArrayList<>();
    private View ll_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "ml_activity_service"));
        ll_list = findViewById(ResourceUtil.getId(this, "ll_list"));
        findViewById(ResourceUtil.getId(this, "img_back")).setOnClickListener(v -> finish());
        RecyclerView rv = (RecyclerView) findViewById(ResourceUtil.getId(this, "rv"));
        rv.setLayoutManager(new LinearLayoutManager(this));
        MLMainActivityFragment.RowAdapter adapter = new MLMainActivityFragment.RowAdapter(item ->
                addFragment(new MLServiceQuestieDetailsFagment(2, ((JSONObject) item).optString("id"), ((JSONObject) item).optString("title"))));
        rv.setAdapter(adapter);
        DataRequestUtil.getInstance(this).request("getFrequentlyQuestList", new HashMap<>(), String.class, adapter::update);
    }

    /** Shows a page in fl_container; the list is hidden while a page is open. */
    private void addFragment(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (!mListFragment.isEmpty()) {
            transaction.hide(mListFragment.get(mListFragment.size() - 1));
        }
        transaction.add(ResourceUtil.getId(this, "fl_container"), fragment).commit();
        mListFragment.add(fragment);
        ll_list.setVisibility(View.GONE);
    }

    /** Removes the top page and shows the one below it, or the list when none is left. */
    public void removeLastFragment() {
        if (mListFragment.isEmpty()) {
            return;
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction().remove(mListFragment.remove(mListFragment.size() - 1));
        if (mListFragment.isEmpty()) {
            ll_list.setVisibility(View.VISIBLE);
        } else {
            transaction.show(mListFragment.get(mListFragment.size() - 1));
        }
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        if (mListFragment.isEmpty()) {
            super.onBackPressed();
        } else {
            removeLastFragment();
        }
    }
}
