/*
 * Lists the hymns of one chapter, which arrive as a JSON array under the "sections" extra, sorted
 * by their numeric part id. The title bar's right button plays the whole list, each row's play
 * button is handled in SectionAdapter, and the read-only search box opens SearchActivity. onCreate
 * must call setView before setData, because setData hands the adapter to the ListView that setView
 * looks up.
 */
package com.melmelin.bible.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.melmelin.bible.R;
import com.melmelin.bible.adapter.SectionAdapter;
import com.melmelin.bible.base.BaseActivity;
import com.melmelin.bible.base.BaseApplication;
import com.melmelin.bible.bean.Section;
import com.melmelin.bible.view.TitleBar;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SectionListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 章节列表
     */
    private ListView lvSection;
    /**
     * 章节列表数据集合
     */
    private List<Section> datas;
    /**
     * 章节列表数据适配器
     */
    private SectionAdapter adapter;
    private LinearLayout llSearch;
    private EditText etSearch;
    private InputMethodManager imm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_sections);
        setView();
        setData();
        setListener();
    }

    private void setData() {
        String temp = getIntent().getStringExtra("sections");
        datas = JSON.parseArray(temp, Section.class);
        // 对多首诗歌排序
        Collections.sort(datas, new Comparator<Section>() {
            @Override
            public int compare(Section lhs, Section rhs) {
                // Numeric rather than string order: part ids "3" and "12" give 3 - 12 = -9, so 3
                // comes first. A part id that is not an integer makes parseInt throw.
                return Integer.parseInt(lhs.getPart_id()) - Integer.parseInt(rhs.getPart_id());
            }
        });
        adapter = new SectionAdapter(this, datas, R.layout.item_section);
        lvSection.setAdapter(adapter);
    }

    private void setView() {
        lvSection = (ListView) findViewById(R.id.lv_sections);
        initTopBarForBoth("经文诗歌", "播放全部", 0, new TitleBar.onRightImageButtonClickListener() {
            @Override
            public void onClick() {
                Intent it = new Intent(SectionListActivity.this, PlayActivity.class);
                JSONArray arr = new JSONArray();
                for (Section s : datas) {
                    arr.add(s.getId());
                }
                // Marks this launch as play-all, and no single "id" extra is sent; SectionAdapter
                // sets the same flag to true for one-hymn playback.
                BaseApplication.single = false;
                it.putExtra("ids", arr.toString());
                startActivity(it);
            }
        });

        //搜索功能
        llSearch = (LinearLayout) findViewById(R.id.search);
        etSearch = (EditText) findViewById(R.id.et_search);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0); //强制隐藏键盘
        // With TYPE_NULL the box never raises a keyboard and serves only as a tap target that
        // opens the search screen.
        etSearch.setInputType(InputType.TYPE_NULL);
        etSearch.setOnClickListener(this);
    }

    private void setListener() {
        llSearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            // The search bar and the box inside it lead to the same screen.
            case R.id.search:
            case R.id.et_search:
                Intent intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
