/*
 * Park list response with a flat list and a nested map of park lists. Its serializable park entity
 * holds region, logo, distance and a recommended flag, plus a common-park flag stored as an int
 * and an add-button flag.
 */
package com.valvanor.ccplus.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ParkList extends BaseModel {

	public boolean result;

	public String errorMsg;
	
	public List<ParkEntity> parkList;

	public Map<String, Map<String, List<ParkEntity>>> list;

	/**
	 * 园区实体
	 * 
	 **/
	public static class ParkEntity extends BaseModel implements Serializable {

		private static final long serialVersionUID = -1364130232660475464L;

		public String id;

		public String name;
		
		public String province;
		
		public String city;
		
		public String district;

		public String parkLogo;
		
		public double dis;
		
		public boolean recommended;

		private int iscommonpark;
		
		private boolean isAddBtn;

        public ParkEntity() {
        }

        public ParkEntity(String id, String name) {

            // A null or empty id or name falls back to a fixed default, so this constructor never
            // leaves either null.
            String parkId = TextUtils.isEmpty(id) ? "9af5ca12ecd84a029bd69015cb075c27" : id;

            this.name = TextUtils.isEmpty(name) ? "演示园区" : name;

            this.id = parkId;

        }

		public boolean isAddBtn() {
			
			return isAddBtn;
			
		}
		
		public boolean isCommonPark() {

			// Only 1 counts as common; setCommonPark writes 1 or 0.
			return iscommonpark == 1;

		}

		public void setAddBtn(boolean isAddBtn) {
			
			this.isAddBtn = isAddBtn;
			
		}
		
		public void setCommonPark(boolean isCommon) {

			this.iscommonpark = isCommon ? 1 : 0;

		}

		@Override
		public String toString() {
			
			// Returns the name, which can be null when the no-argument constructor was used.
			return name;
			
		}
		
	}

}
