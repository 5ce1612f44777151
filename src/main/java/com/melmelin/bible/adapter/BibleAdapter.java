/*
 * Binds each volume row to its name and to the total number of hymns over all its chapters, shown
 * as, for example, "5首".
 */
package com.melmelin.bible.adapter;

import android.content.Context;

import com.melmelin.bible.R;
import com.melmelin.bible.bean.Bible;
import com.melmelin.bible.bean.Section;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class BibleAdapter extends CommonAdapter<Bible> {

    public BibleAdapter(Context context, List<Bible> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, Bible bible) {
        holder.setText(R.id.tv_name, bible.getCate_name());
        LinkedHashMap<String, List<Section>> chapters = bible.getChapters();
        Set<String> keySet = chapters.keySet();
        // Chapters holding 2 and 3 sections give 5. A volume with no sections shows "0首" in grey
        // 0xFF999999 instead of dark 0xFF333333.
        int count = 0;
        for (String key : keySet) {
            List<Section> sections = chapters.get(key);
            count += sections.size();
        }
        if (count == 0) {
            holder.setTextColor(R.id.tv_zhang, 0xFF999999);
        } else {
            holder.setTextColor(R.id.tv_zhang, 0xFF333333);
        }
        holder.setText(R.id.tv_zhang, count + "首");
    }
}
