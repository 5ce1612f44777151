/*
 * Binds one row per volume for a single searched hymn id that every row shares, showing the
 * testament, the volume name and the id.
 */
package com.melmelin.bible.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.melmelin.bible.R;
import com.melmelin.bible.activity.PlayActivity;
import com.melmelin.bible.bean.Bible;

import java.util.List;

public class SearchAdapter extends CommonAdapter<Bible> {

    private String id;

    public SearchAdapter(Context context, List<Bible> datas, int layoutId, String id) {
        super(context, datas, layoutId);
        this.id = id;
    }

    @Override
    public void convert(ViewHolder holder, Bible bible) {
        // Type "1" labels 旧约 and "0" labels 新约; any other type sets nothing on that field.
        if ("1".equals(bible.getType())) {
            holder.setText(R.id.tv_yue, "旧约");
        } else if ("0".equals(bible.getType())) {
            holder.setText(R.id.tv_yue, "新约");
        }
        holder.setText(R.id.tv_name, bible.getCate_name());
        holder.setText(R.id.tv_id, "第" + id + "首");
        // Playing sends just this id as a one-element "ids" array, with no "id" extra and with
        // BaseApplication.single left as it is.
        holder.setOnClickListener(R.id.iv_play, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, PlayActivity.class);
                JSONArray arr = new JSONArray();
                arr.add(id);
                it.putExtra("ids", arr.toString());
                mContext.startActivity(it);
            }
        });
    }
}
