/*
 * Counts clock-in actions per company and day, so the app can tell when the current half day has
 * reached its limit. Company id comes from Global, and each day string from dayFormat maps to an
 * Entity. put builds missing maps, counts one action, then trims old days; isFill reads today's
 * flag for the current AM or PM.
 */
package com.valvanor.ccplus.model;

import com.fenlario.Global;
import com.fenlario.common.utils.StringFormatters;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 打卡记录
 * 
 **/
public class KaoqinRecord extends BaseModel {

	public HashMap<String, HashMap<String, Entity>> companyDatas;

	/**
	 * Count at which a half day becomes full; after that, more calls for that half add nothing.
	 */
	private final static int MAXCOUNT = 10;

	/** 清缓存 */
	public void clear(String currentDay) {

		// companyDatas must be non-null here; put creates it before calling.
		HashMap<String, Entity> entitys = companyDatas.get(Global.getCompanyId());

		if (entitys != null) {

			// Example: with 51 stored days, every day except currentDay is dropped, leaving one
			// entry; 50 or fewer are kept.
			if (entitys.size() > 50) {

				// 只保留当天的信息
				Entity entity = entitys.get(currentDay);

				entitys.clear();

				entitys.put(currentDay, entity);

			}
		}
	}

	/** 检测是否已经打满卡 */
	public boolean isFill() {

		boolean isFill = false;

		Date genTime = new Date();

		String currentDay = StringFormatters.dayFormat.format(genTime);

		if (companyDatas == null) {

			return false;

		}

		HashMap<String, Entity> entitys = companyDatas.get(Global.getCompanyId());

		if (entitys != null && entitys.get(currentDay) != null) {

			// 当前时间属于上午还是下午
			Calendar calendarDate = Calendar.getInstance();

			calendarDate.setTime(genTime);

			int ampm = calendarDate.get(Calendar.AM_PM);

			isFill = entitys.get(currentDay).isFill(ampm);

		}

		return isFill;

	}

	/** 打卡记录次数 */
	public void put(Date genTime, int ampm) {

		String currentDay = StringFormatters.dayFormat.format(genTime);

		HashMap<String, Entity> entitys = null;

		// On first use this creates the outer map, and entitys stays null so a new inner map is
		// built below.
		if (companyDatas != null) {

			entitys = companyDatas.get(Global.getCompanyId());

		} else {

			companyDatas = new HashMap<String, HashMap<String, Entity>>();

		}

		if (entitys == null) {

			entitys = new HashMap<String, Entity>();

			Entity entity = new Entity(currentDay);

			entity.setCount(ampm);

			entitys.put(currentDay, entity);

			companyDatas.put(Global.getCompanyId(), entitys);

		} else {

			if (entitys.get(currentDay) == null) {

				Entity entity = new Entity(currentDay);

				entity.setCount(ampm);

				entitys.put(currentDay, entity);

			} else {

				Entity entity = entitys.get(currentDay);

				entity.setCount(ampm);

				entitys.put(currentDay, entity);
			}
		}

		// 清除缓存
		clear(currentDay);

	}

	/** 考勤记录实体 */
	public static class Entity {

		public String date;

		public boolean isFillAM; // 上午是否已经打满卡
		public boolean isFillPM; // 下午是否已经打满卡

		public int countAM; // 记录打卡次数
		public int countPM; // 记录打卡次数

		public Entity(String date) {

			this.date = date;

		}

		/**
		 * Any value other than Calendar.AM reads the afternoon flag.
		 */
		public boolean isFill(int ampm) {

			if (ampm == Calendar.AM) {

				return isFillAM;

			} else {

				return isFillPM;

			}
		}

		/**
		 * Example: nine AM calls give countAM 9; the tenth makes it 10 and sets isFillAM. Values
		 * other than AM and PM are ignored.
		 */
		public void setCount(int ampm) {

			if (ampm == Calendar.AM) {

				if (!isFillAM) {

					countAM++;

					if (countAM == MAXCOUNT) {

						isFillAM = true;

					}
				}

			} else if (Calendar.PM == ampm) {

				if (!isFillPM) {

					countPM++;

					if (countPM == MAXCOUNT) {

						isFillPM = true;

					}
				}
			}
		}
	}

}
