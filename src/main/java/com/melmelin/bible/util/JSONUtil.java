/*
 * Turns a fastjson array of category objects into Bible beans and finds a category name by id.
 * parseArr fills each Bible from its object: id, type, cate_name, and a chapters map built from
 * the "section_list" object. Each key of that object maps to a list of Section beans, one per
 * array entry, read from that entry's nested "section" object. getCateName then searches the
 * resulting list.
 */
package com.melmelin.bible.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melmelin.bible.bean.Bible;
import com.melmelin.bible.bean.Section;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class JSONUtil {

	/**
	 * 解析返回结果
	 * @param arr
	 * @return
	 */
	public static List<Bible> parseArr(JSONArray arr) {
		int size = arr.size();
		List<Bible> list = new ArrayList<Bible>();
		for (int i = 0; i < size; i++) {
			Bible bible = new Bible();
			JSONObject obj = arr.getJSONObject(i);
			bible.setId(obj.getString("id"));
			bible.setType(obj.getString("type"));
			bible.setCate_name(obj.getString("cate_name"));
			JSONObject sectionObj = obj.getJSONObject("section_list");
			Set<String> set = sectionObj.keySet();
			// Each key of section_list becomes a chapter key, put in the order sectionObj's key
			// set yields them; an empty array gives an empty list under its key.
			LinkedHashMap<String, List<Section>> chapters = new LinkedHashMap<String, List<Section>>();
			for (String key : set) {
				JSONArray section_list = sectionObj.getJSONArray(key);
				int sectionSize = section_list.size();
				List<Section> sectionList = new ArrayList<Section>();
				for (int j = 0; j <sectionSize; j++) {
					Section sectionBean = new Section();
					JSONObject section = section_list.getJSONObject(j);
					@SuppressWarnings("unused")
					int section_count = section.getIntValue("section_count");
					JSONObject sec = section.getJSONObject("section");
					sectionBean.setPart_id(sec.getString("part_id"));
					sectionBean.setPart_id_end(sec.getString("part_id_end"));
					sectionBean.setChapter_id(sec.getString("chapter_id"));
					sectionBean.setId(sec.getString("id"));
					
					sectionList.add(sectionBean);
				}
				chapters.put(key, sectionList);
			}
			bible.setChapters(chapters);
			list.add(bible);
		}
		return list;
	}

	/**
	 * 获取分类名
	 * @param list
	 * @param id
	 * @return
	 */
	public static String getCateName(List<Bible> list, String id) {
		String name = null;
		for (Bible bible : list) {
			if(id.equals(bible.getId())) {
				name = bible.getCate_name();
				break;
			}
		}
		return name;
	}
}
