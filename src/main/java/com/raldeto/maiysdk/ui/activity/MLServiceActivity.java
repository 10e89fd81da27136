package com.raldeto.maiysdk.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.maiysdk.ui.fragment.MLMainActivityFragment;
import com.raldeto.maiysdk.ui.fragment.MLServiceQuestieDetailsFagment;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.ResourceUtil;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Description: 客服中心. A list of frequent questions; a row opens its answer over the list.
 */
public class MLServiceActivity extends Activity {
    /** The answer open over the list, or null. */
    private Fragment page;
    private View ll_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pages it shows take constructor arguments, so none is rebuilt from saved state.
        super.onCreate(null);
        setContentView(ResourceUtil.getLayoutId(this, "ml_activity_service"));
        ll_list = findViewById(ResourceUtil.getId(this, "ll_list"));
        findViewById(ResourceUtil.getId(this, "img_back")).setOnClickListener(v -> finish());
        RecyclerView rv = (RecyclerView) findViewById(ResourceUtil.getId(this, "rv"));
        rv.setLayoutManager(new LinearLayoutManager(this));
        MLMainActivityFragment.RowAdapter adapter = new MLMainActivityFragment.RowAdapter(item -> {
            page = new MLServiceQuestieDetailsFagment(2, ((JSONObject) item).optString("id"), ((JSONObject) item).optString("title"));
            getFragmentManager().beginTransaction().add(ResourceUtil.getId(this, "fl_container"), page).commit();
            ll_list.setVisibility(View.GONE);
        });
        rv.setAdapter(adapter);
        DataRequestUtil.getInstance(this).request("getFrequentlyQuestList", new HashMap<>(), String.class, adapter::update);
    }

    /** Removes the open answer and shows the list again. */
    public void removeLastFragment() {
        if (page != null) {
            getFragmentManager().beginTransaction().remove(page).commit();
            page = null;
            ll_list.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        if (page == null) {
            super.onBackPressed();
        } else {
            removeLastFragment();
        }
    }
}
