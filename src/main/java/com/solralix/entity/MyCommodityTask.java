/*
 * Describes the user's progress on one item: the predicted and actual completion, a text, the
 * selected item as a CommodityTask, the tutor as an ApprenticeMasterInfo and a list of TaskInfo
 * entries. fillThis builds each nested object from a JSON sub-object by calling that type's own
 * fillThis. getTaskInfoLists hands back the same list instance that fillThis appends to.
 */
package com.solralix.entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCommodityTask {
    private String userItemId;                             //此物品的id

    /**
     * This is boxed, so the setter can store null. fillThis stores optDouble's NaN when the key is
     * missing or not numeric.
     */
    private Double completeProgressDouble;
    private int predictCompleteProgress;
    private ArrayList<TaskInfo> taskInfoLists = new ArrayList<TaskInfo>();//其他每个任务的信息
    private String text;

    private CommodityTask mSelectCommodityTask;
    private ApprenticeMasterInfo masterInfo;
    

    public ApprenticeMasterInfo getMasterInfo() {
        return masterInfo;
    }

    public String getUserItemId() {
        return userItemId;
    }

    public void setUserItemId(String userItemId) {
        this.userItemId = userItemId;
    }

    public String getText() {
        return text;
    }

  

    public CommodityTask getmSelectCommodityTask() {
        return mSelectCommodityTask;
    }

    public void setmSelectCommodityTask(CommodityTask mSelectCommodityTask) {
        this.mSelectCommodityTask = mSelectCommodityTask;
    }

    public int getPredictCompleteProgress() {
        return predictCompleteProgress;
    }

    public void setPredictCompleteProgress(int predictCompleteProgress) {
        this.predictCompleteProgress = predictCompleteProgress;
    }

    public Double getCompleteProgressDouble() {
        return completeProgressDouble;
    }

    public void setCompleteProgressDouble(Double completeProgressDouble) {
        this.completeProgressDouble = completeProgressDouble;
    }

    public ArrayList<TaskInfo> getTaskInfoLists() {
        return taskInfoLists;
    }

    public void setTaskInfoLists(ArrayList<TaskInfo> taskInfoLists) {
        this.taskInfoLists = taskInfoLists;
    }

    public void fillThis(JSONObject jo){
        predictCompleteProgress = jo.optInt("predictCompleteProgress");
        completeProgressDouble = jo.optDouble("completeProgressDouble");
        userItemId = jo.optString("userItemId");
        text = jo.optString("text");
        // masterInfo and mSelectCommodityTask are replaced only when their sub-objects are
        // present; otherwise their earlier values stay.
        JSONObject masterModel = jo.optJSONObject("tutorUserModel");
        if(masterModel!=null){
            masterInfo = new ApprenticeMasterInfo();
            masterInfo.fillThis(masterModel);
            
        }
        JSONObject itemModel = jo.optJSONObject("itemModel");
        if(itemModel!=null){
            mSelectCommodityTask = new CommodityTask();
            mSelectCommodityTask.fillThis(itemModel);
        }
        JSONArray taskModels = jo.optJSONArray("taskModels");
        // Entries are appended without clearing taskInfoLists first, so a second fillThis on the
        // same instance keeps both sets. For example, 2 tasks followed by 3 gives 5.
        if(taskModels!=null&&taskModels.length()>0){
            for(int i = 0;i<taskModels.length();i++){
                TaskInfo mTaskInfo = new TaskInfo();
                mTaskInfo.fillThis(taskModels.optJSONObject(i));
                taskInfoLists.add(mTaskInfo);
            }
        }
        
    }
}
