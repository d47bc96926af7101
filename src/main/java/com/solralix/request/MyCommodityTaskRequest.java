/*
 * Parses a commodity task reply by filling the held MyCommodityTask in place from the attachment
 * object and logging it. setMyCommodityTask swaps the object that the next parse fills.
 */
package com.solralix.request;

import com.solralix.entity.MyCommodityTask;
import com.solralix.x908.utils.dLog;

import org.json.JSONObject;

public class MyCommodityTaskRequest extends BaseJsonRequest{

	private MyCommodityTask myCommodityTask = new MyCommodityTask();

	public MyCommodityTask getMyCommodityTask() {
		return myCommodityTask;
	}

	public void setMyCommodityTask(MyCommodityTask myCommodityTask) {
		this.myCommodityTask = myCommodityTask;
	}

	@Override
	public void parse(JSONObject json) {
		parseBaseConstructure(json);
		if (availableJsonObject != null) {
			myCommodityTask.fillThis(availableJsonObject);
			dLog.i("i", "" + myCommodityTask);
		}
	}

}
