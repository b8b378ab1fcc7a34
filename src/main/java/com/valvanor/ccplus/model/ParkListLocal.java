/*
 * Result holding a list of park entities.
 */
package com.valvanor.ccplus.model;

import java.util.List;

/**
 * Local ParkList
 * 
 **/
public class ParkListLocal extends BaseResult {

	public List<ParkList.ParkEntity> list;

}
