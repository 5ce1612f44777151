/*
 * Binds a chapter row from a JSON object's id, name and count, formatting the title as
 * 第{id}章（{name}）and greying the count when it is zero.
 */
package com.melmelin.bible.adapter;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.melmelin.bible.R;

import java.util.List;

public class ChapterAdapter extends CommonAdapter<JSONObject> {

    public ChapterAdapter(Context context, List<JSONObject> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, JSONObject jsonObject) {
        holder.setText(R.id.tv_name, "第" + jsonObject.getString("id") + "章（" + jsonObject.getString("name") + "）");
        // fastjson's getIntValue yields 0 when count is absent, and that value takes the grey
        // branch.
        int count = jsonObject.getIntValue("count");
        if (count == 0) {
            holder.setTextColor(R.id.tv_zhang, 0xFF999999);
        } else {
            holder.setTextColor(R.id.tv_zhang, 0xFF333333);
        }
        holder.setText(R.id.tv_zhang, count + "首");
    }
}
