package com.talsatro.mgrlock.adapter;

import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.entity.House;

import java.util.List;

/**
 * Lists houses by name with a coloured rental status. It also reports a row tap to a
 * FloorExpandAdapter.HouseItemListener when one was set before the row was bound. Without a
 * listener, the row tap is left to the base adapter's item click listener.
 */
public class HouseAdapter extends BaseQuickAdapter<House, BaseViewHolder> {

    public HouseAdapter(@Nullable List<House> data) {
        super(R.layout.item_house_fragment, data);
    }
    /**
     * May stay null; a tap then goes to the adapter's own item click listener.
     */
    private FloorExpandAdapter.HouseItemListener listener;

    @Override
    protected void convert(BaseViewHolder helper, final House item) {

        // Status codes 2 to 5 each have their own label and colour. Any other code, including 0,
        // is shown as empty.
        helper.setText(R.id.tv_house_name,item.houseName);

        //houseRentalStatus 2 签约中 3 已租 4 即将到期 5 逾期 其他 空置
        if(item.houseRentalStatus == 2){
            helper.setText(R.id.tv_house_status,"签约中")
                    .setTextColor(R.id.tv_house_status,mContext.getResources().getColor(R.color.cornflower));
        }else if(item.houseRentalStatus == 3){
            helper.setText(R.id.tv_house_status,"已租")
                    .setTextColor(R.id.tv_house_status,mContext.getResources().getColor(R.color.darkGrey));
        }else if(item.houseRentalStatus == 4){
            helper.setText(R.id.tv_house_status,"即将到期")
                    .setTextColor(R.id.tv_house_status,mContext.getResources().getColor(R.color.goldenYellow));
        }else if(item.houseRentalStatus == 5){
            helper.setText(R.id.tv_house_status,"逾期")
                    .setTextColor(R.id.tv_house_status,mContext.getResources().getColor(R.color.coralPink));
        }else{
            helper.setText(R.id.tv_house_status,"空置")
                    .setTextColor(R.id.tv_house_status,mContext.getResources().getColor(R.color.seafoamBlue));
        }

        // Set only with a listener, so the item click listener of a plain list keeps the tap.
        if (listener != null) helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onHouseItem(item);
                }
                // Every handled tap also logs the house as JSON.
                Log.e("HouseFragment", "onClick: "+ JSON.toJSONString(item) );
            }
        });

    }

    /**
     * convert checks the listener at bind time, so it must be set before rows bind for them to use
     * it.
     */
    public void setHouseItemListener (FloorExpandAdapter.HouseItemListener listener){
        this.listener = listener;
    }
}
