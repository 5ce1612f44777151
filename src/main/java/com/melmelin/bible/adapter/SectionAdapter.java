/*
 * Binds each section row to its chapter, its part range and its hymn id. Its play button opens
 * PlayActivity with the whole list plus the tapped id.
 */
package com.melmelin.bible.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.melmelin.bible.R;
import com.melmelin.bible.activity.PlayActivity;
import com.melmelin.bible.base.BaseApplication;
import com.melmelin.bible.bean.Section;

import java.util.List;

public class SectionAdapter extends CommonAdapter<Section> {

    public SectionAdapter(Context context, List<Section> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, final Section section) {
        // Appending "" passes a String rather than a number to setText.
        holder.setText(R.id.tv_zhang, section.getChapter_id() + "");
        // A section spanning parts 3 to 5 shows "3 - 5"; with no end part, only the start shows.
        if (TextUtils.isEmpty(section.getPart_id_end())) {
            holder.setText(R.id.tv_jie, section.getPart_id());
        } else {
            holder.setText(R.id.tv_jie, section.getPart_id() + " - " + section.getPart_id_end());
        }
        holder.setText(R.id.tv_count, "第" + section.getId() + "首");
        holder.setOnClickListener(R.id.iv_play, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, PlayActivity.class);
                JSONArray arr = new JSONArray();
                // Every id in the adapter's list goes into "ids" in list order, while the tapped
                // id goes separately under "id".
                for (Section s : mDatas) {
                    arr.add(s.getId());
                }
                //在播放页面进行逻辑处理， 传id是为了单个播放
                it.putExtra("id", section.getId());
                it.putExtra("ids", arr.toString());
                // Flags a single-hymn launch; SectionListActivity's play-all sets the same field
                // to false.
                BaseApplication.single = true;
                mContext.startActivity(it);
            }
        });
    }
}
