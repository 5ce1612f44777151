/*
 * Looks up a hymn by its id across all the Bible data held in memory, and shows which volume and
 * chapter contain it. A search starts from the search button or the keyboard's send or Enter key.
 * Both paths read the trimmed text, run searchResult over BaseApplication.datas, fill the three
 * result TextViews and save the query through SearchDao. The last result array is kept in a field,
 * so tapping the result row can open PlayActivity with that id. Tapping the input shows a
 * drop-down of saved queries, and picking one only fills the input.
 */
package com.melmelin.bible.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.melmelin.bible.R;
import com.melmelin.bible.base.BaseActivity;
import com.melmelin.bible.base.BaseApplication;
import com.melmelin.bible.bean.Bible;
import com.melmelin.bible.bean.SearchHistory;
import com.melmelin.bible.bean.Section;
import com.melmelin.bible.db.SearchDao;
import com.melmelin.bible.window.SearchHistoryWindow;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class SearchActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {
    /**
     * 搜索框
     */
    private EditText etSearch;
    /**
     * 返回键
     */
    private ImageView ivBack;
    /**
     * 搜索按钮
     */
    private TextView btSearch;
    /**
     * 搜索结果窗口
     */
    private TextView tvName;
    /**
     * Shows the chapter key of the match, and tvSectionId below shows the hymn id; tvName shows
     * the volume name or the no-result message.
     */
    private TextView tvChapterId;
    private TextView tvSectionId;
    /**
     * 搜索结果页面
     */
    private LinearLayout llSearchResult;
    /**
     * 搜索输入框的弹窗
     */
    private SearchHistoryWindow window;
    private RelativeLayout titleBar;
    /**
     * 搜索栏，历史弹窗显示在其下方
     */
    private LinearLayout llSearch;
    /**
     * 搜索框旁边的图标
     */
    private ImageView ivSearch;
    /**
     * 本地数据
     */
    private List<Bible> datas;

    /**
     * Holds the last search outcome as {id, chapter key, volume name}. The result-row click reads
     * it again, and that row is clickable only after all three were found.
     */
    private String[] result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setView();
    }

    private void setView() {
        etSearch = (EditText) findViewById(R.id.et_search);
        llSearch = (LinearLayout) findViewById(R.id.search);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        etSearch.setOnClickListener(this);
        etSearch.setOnEditorActionListener(this);
        ivSearch.setOnClickListener(this);
        titleBar = (RelativeLayout) findViewById(R.id.title_bar);
        window = new SearchHistoryWindow(this);
        window.setOnSearchHistoryClickListener(new SearchHistoryWindow.OnSearchHistoryClickListener() {
            @Override
            public void onHistoryClick(String id) {
                // Only fills the input with the chosen past id; the search itself still needs the
                // button or the send key.
                etSearch.setText(id);
                if (window.isShowing()) {
                    window.dismiss();
                }
            }
        });

        // Shares the application's loaded list, so searches see whatever BaseApplication holds at
        // this point.
        datas = BaseApplication.datas;

        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        btSearch = (TextView) findViewById(R.id.tv_search);
        btSearch.setOnClickListener(this);

        tvName = (TextView) findViewById(R.id.tv_bible_name);
        tvChapterId = (TextView) findViewById(R.id.tv_chapter_id);
        tvSectionId = (TextView) findViewById(R.id.tv_section_id);
        llSearchResult = (LinearLayout) findViewById(R.id.ll_result);
        llSearchResult.setOnClickListener(this);
        // Must come after setOnClickListener, which makes the view clickable; the row stays inert
        // until a search finds a full match.
        llSearchResult.setClickable(false);
    }

    /**
     * Scans every volume, then each chapter in map order, then each section, and stops at the
     * first section whose id equals the query exactly, so "025" does not match "25". For a hit in
     * chapter "3" of a volume named V it returns {id, "3", V}; with no hit all three slots stay
     * null.
     */
    private String[] searchResult(List<Bible> listSrc, String id) {
        String[] result = new String[3];
        Bible bible = null;
        for (Bible b : listSrc) {
            LinkedHashMap<String, List<Section>> chapters = b.getChapters();
            Set<String> keySet = chapters.keySet();
            for (String key : keySet) {
                List<Section> list = chapters.get(key);
                for (Section section : list) {
                    if (id.equals(section.getId())) {
                        result[0] = id;
                        bible = b;
                        // Leaves only the section loop; the bible checks below carry the stop out
                        // through the chapter and volume loops.
                        break;
                    }
                }

                if (bible != null) {
                    result[1] = key;
                    break;
                }
            }

            if (bible != null) {
                result[2] = b.getCate_name();
                break;
            }
        }

        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_search:
                // The history drop-down opens below the search bar only when at least one query
                // has been saved.
                if (!SearchDao.getInstance().findAll().isEmpty()) {
                    window.showAsDropDown(llSearch);
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:
                if (window.isShowing()) {
                    window.dismiss();
                }
                // Trimming sends blank or spaces-only input to the toast branch instead of
                // searching.
                String history = etSearch.getText().toString().trim();
                if (!TextUtils.isEmpty(history)) {
                    SearchHistory searchHistory = new SearchHistory();
                    searchHistory.setSection_id(history);
                    result = searchResult(datas, history);
                    // All three slots are filled together on a hit, so this check separates a
                    // match from no match.
                    if (result[0] != null && result[1] != null && result[2] != null) {
                        llSearchResult.setClickable(true);
                        tvName.setText("卷名：" + result[2]);
                        tvChapterId.setText("章节：" + result[1]);
                        tvSectionId.setText("诗歌编号：" + result[0]);
                    } else {
                        llSearchResult.setClickable(false);
                        tvName.setText("没有满足条件的搜索结果");
                        tvChapterId.setText("");
                        tvSectionId.setText("");
                    }

                    // The query is stored whether or not it matched.
                    SearchDao.getInstance().save(searchHistory);
                } else {
                    Toast.makeText(this, "请输入诗歌编号", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ll_result:
                //点击搜索结果进入播放页面
                Intent it = new Intent(this, PlayActivity.class);
                // Sends the matched id alone under "id" and as a one-element JSON array under
                // "ids". The row is clickable only after a full match, so result[0] is set here.
                JSONArray arr = new JSONArray();
                arr.add(result[0]);
                it.putExtra("id", result[0]);
                it.putExtra("ids", arr.toString());
                startActivity(it);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Fires for the IME send action or an Enter key event; event is null for plain IME
        // actions, hence the null check.
        if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            if (window.isShowing()) {
                window.dismiss();
            }
            String history = etSearch.getText().toString().trim();
            if (!TextUtils.isEmpty(history)) {
                SearchHistory searchHistory = new SearchHistory();
                searchHistory.setSection_id(history);
                result = searchResult(datas, history);
                if (result[0] != null && result[1] != null && result[2] != null) {
                    llSearchResult.setClickable(true);
                    tvName.setText("卷名：" + result[2]);
                    tvChapterId.setText("章节：" + result[1]);
                    tvSectionId.setText("诗歌编号：" + result[0]);
                } else {
                    llSearchResult.setClickable(false);
                    tvName.setText("没有满足条件的搜索结果");
                    tvChapterId.setText("");
                    tvSectionId.setText("");
                }
                // The value returned by save is reported back as whether the action was consumed;
                // empty input and other actions return false, so default editor handling goes on.
                return SearchDao.getInstance().save(searchHistory);
            } else {
                Toast.makeText(this, "请输入诗歌编号", Toast.LENGTH_LONG).show();
            }
        }

        return false;
    }
}
