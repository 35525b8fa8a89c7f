/*
 * Work holds one job record in public fields and implements MultiItemEntity, so a BaseQuickAdapter
 * multi-item list can take each row's view type from jobType. Location, store, creator, assignee,
 * timing, feedback and score fields are filled from server data.
 */
package com.talsatro.mgrlock.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class Work implements MultiItemEntity {
    public int id;
    public String createTime;
    public int jobType;
    public int jobLevel = 0;
    public int status;
    public int storeId;
    public String storeName;
    public String img;
    public String operName;
    public int houseId;
    public String userPhone;
    public int createUserId;
    public String createUserName;
    public int businessOperId;
    public String businessOperName;
    public int objId;
    public int createUserType;
    public int communityId; //园区id
    public String communityName; //园区名称
    public String buildName;
    public String houseName;
    public String unitName;
    public String cutoffTime; //失效时间
    public String feedback; //反馈、回复
    public String finishTime; //完成时间
    public int flag; //是否超时
    public int buildId;
    public int unitId;
    public int floorId;
    public String certificate; //租约凭证
    public int operId;
    public int reletTime; //续租时长
    public int score;
    public String title;
    public String content;
    public String result;
    public String assignName;
    public String assignIds;
    public String floorName;
    public int process;

    /**
     * The view type is jobType itself, so Work rows with different jobType values get different
     * view types. Changing jobType on a shown item changes the type the adapter reads for that row
     * on its next bind.
     */
    @Override
    public int getItemType() {
        return jobType;
    }
}
