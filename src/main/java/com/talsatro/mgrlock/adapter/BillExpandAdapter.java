/*
 * Binds a two-level expandable bill list. Header rows of type TYPE_LEVEL_ONE are BillItem objects
 * that show the month, time, total fee and a status label, and tapping one expands or collapses
 * the Bill rows under it. Each Bill row of type TYPE_LEVEL_TWO shows a nested list of its fees
 * through a new BillFeeAdapter, and shows its payment details when a pay type is set. The casts in
 * convert rely on the data list pairing each item type with that class.
 */
package com.talsatro.mgrlock.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.entity.Bill;
import com.talsatro.mgrlock.entity.BillItem;

import java.util.List;

public class BillExpandAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, com.chad.library.adapter.base.BaseViewHolder> {
    /**
     * 父布局的类型
     */
    public static final int TYPE_LEVEL_ONE = 0;
    /**
     * 子布局的类型
     */
    public static final int TYPE_LEVEL_TWO = 1;


    /**
     * Registers one layout per level; the type each entity reports picks both the layout and the
     * branch of convert that fills it.
     */
    public BillExpandAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_LEVEL_ONE, R.layout.item_house_bill);
        addItemType(TYPE_LEVEL_TWO, R.layout.item_house_bill_child);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_LEVEL_ONE:
                final BillItem billItem = (BillItem) item;
                // The arrow icon and the divider both follow the expanded state at bind time, so
                // an expanded header shows the up icon and hides the divider.
                helper.setText(R.id.tv_name, billItem.monthTime)
                        .setText(R.id.tv_time, billItem.time)
                        .setText(R.id.tv_money, "\uffe5" + billItem.totalFee)
                        .setImageResource(R.id.img_up_down, billItem.isExpanded() ? R.drawable.icon_theme_up : R.drawable.icon_grey_down);

                // Status 0 to 4 map to to-be-confirmed, awaiting payment, returned by tenant, paid
                // and received. Any other value clears the label, so a reused row shows no earlier
                // status.
                if (billItem.status==0){
                    helper.setText(R.id.tv_type,"待确认");
                }else if (billItem.status==1){
                    helper.setText(R.id.tv_type,"待支付");
                }else if (billItem.status==2){
                    helper.setText(R.id.tv_type,"租客退回");
                }else if (billItem.status==3){
                    helper.setText(R.id.tv_type,"已支付");
                }else if (billItem.status==4){
                    helper.setText(R.id.tv_type,"已收款");
                }else {
                    helper.setText(R.id.tv_type,"");
                }

                helper.setVisible(R.id.view_driver, !billItem.isExpanded());

                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        helper.setVisible(R.id.view_driver, !billItem.isExpanded());
                        // The position is read at click time rather than at bind, because
                        // expanding or collapsing groups above shifts this header's index.
                        int pos = helper.getAdapterPosition();
                        if (billItem.isExpanded()) {
                            collapse(pos, false);
                        } else {
                            expand(pos, false);
                        }
                    }
                });
                break;
            case TYPE_LEVEL_TWO:
                final Bill bill = (Bill) item;

                LinearLayout billList = helper.getView(R.id.layout_billList);
                LinearLayout payInfo = helper.getView(R.id.layout_pay_info);

                // A null or empty fee list hides the whole list section. Otherwise a new adapter
                // and layout manager are attached on every bind.
                if (bill.getChildren() != null && bill.getChildren().size() > 0) {
                    billList.setVisibility(View.VISIBLE);
                    RecyclerView recyclerView = helper.itemView.findViewById(R.id.bill_recyclerView);
                    BillFeeAdapter billFeeAdapter = new BillFeeAdapter(bill.getChildren());
                    recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                    recyclerView.setAdapter(billFeeAdapter);
                } else {
                    billList.setVisibility(View.GONE);
                }

                // A null or non-positive pay type hides the payment section. Codes 1, 2 and 3
                // label it as offline, Alipay or WeChat payment; any other positive code leaves
                // the type label as it was.
                if (bill.getPayType() != null && bill.getPayType() > 0) {
                    payInfo.setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_pay_should, "" + bill.getTotalFee())
                            .setText(R.id.tv_pay_reality, "" + bill.getActualFee())
                            .setText(R.id.tv_pay_time, bill.getPayTime());

                    if (bill.getPayType().doubleValue() == 1) {
                        helper.setText(R.id.tv_pay_type, "线下支付");
                    } else if (bill.getPayType().doubleValue() == 2) {
                        helper.setText(R.id.tv_pay_type, "支付宝支付");
                    } else if (bill.getPayType().doubleValue() == 3) {
                        helper.setText(R.id.tv_pay_type, "微信支付");
                    }

                } else {
                    payInfo.setVisibility(View.GONE);
                }

                break;
            default:
                break;
        }
    }
}
