/*
 * Shows rental contracts with the company as one party, the tenant as the other, plus rent,
 * deposit and term, and buttons that depend on the contract status. Taps on the relet, back,
 * disagree and agree buttons go to the adapter's child click listener. A badge image marks
 * statuses 1 to 4.
 */
package com.talsatro.mgrlock.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.base.MainApp;
import com.talsatro.mgrlock.entity.Sign;

import java.util.List;

public class HouseContractAdapter extends BaseQuickAdapter<Sign,BaseViewHolder> {
    public HouseContractAdapter(@Nullable List<Sign> data) {
        super(R.layout.item_contract_info, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, final Sign item) {

        // The button row shows revoke while the contract can still be cancelled (status 0 or 1)
        // and renew while it is in force (2).
        LinearLayout layout_btn = helper.getView(R.id.layout_btn);

            // The button row is shown on every bind, and only the single buttons vary with the
            // status.
            layout_btn.setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_partA, MainApp.getInstance().companyName)
                    .setText(R.id.tv_partB, item.getAppUserName())
                    .setText(R.id.tv_rental, TextUtils.isEmpty(item.getRent())?"0":item.getRent())
                    .setText(R.id.tv_deposit,TextUtils.isEmpty(item.getDeposit())?"0":item.getDeposit())
                    .setText(R.id.tv_startDate,item.getBeginDate())
                    .setText(R.id.tv_endDate,item.getEndDate())
                    .setVisible(R.id.btn_disagree,item.getStatus() <= 1)
                    .setVisible(R.id.btn_relet,item.getStatus() == 2)
                    .addOnClickListener(R.id.btn_relet)
                    .addOnClickListener(R.id.btn_back)
                    .addOnClickListener(R.id.btn_disagree)
                    .addOnClickListener(R.id.btn_agree);

        // Statuses 1 to 4 each get their own badge. Any other status sets resource 0, which clears
        // the badge that a recycled row might still be showing.
        ImageView statusBadge = helper.getView(R.id.img_type);
        if(item.getStatus() == 1){
            statusBadge.setImageResource(R.drawable.badge_wsx);
        }else if(item.getStatus() == 2){
            statusBadge.setImageResource(R.drawable.badge_ysx);
        }else if(item.getStatus() == 3){
            statusBadge.setImageResource(R.drawable.badge_outtime);
        }else if(item.getStatus() == 4){
            statusBadge.setImageResource(R.drawable.badge_dsx);
        }else{
            statusBadge.setImageResource(0);
        }

    }
}
