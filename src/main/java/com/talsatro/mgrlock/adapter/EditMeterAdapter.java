/*
 * Shows one row per meter for manual reading entry: the house, chip serial, previous reading and
 * time, plus an input for the current reading with its unit. Each typed value is written back into
 * that row's MeterData and reported to the listener set by setSaveListener, which must be set
 * before any text changes. Upload taps go to the adapter's child-click listener.
 */
package com.talsatro.mgrlock.adapter;

import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.activity.ManualActivity;
import com.talsatro.mgrlock.entity.MeterData;
import com.talsatro.mgrlock.ui.DecimalEditText;

import java.util.List;

public class EditMeterAdapter extends BaseQuickAdapter<MeterData, BaseViewHolder> {
    private SaveEditListener listener;

    public void setSaveListener(SaveEditListener listener) {
        this.listener = listener;
    }

    public EditMeterAdapter(@Nullable List<MeterData> data) {
        super(R.layout.item_meter_read_manual, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MeterData item) {
        helper.setText(R.id.tv_house_name, item.getHouseName())
                .setText(R.id.tv_device_name, item.getChipSn())
                .setText(R.id.tv_last, TextUtils.isEmpty(item.getPreNum())? "0" : item.getPreNum())
                .setText(R.id.tv_time, item.getPreTime())
                .addOnClickListener(R.id.btn_upload);

        // ETC readings use 度 and COLD or HOT readings use 吨 on both unit labels; any other type
        // leaves the labels as they were.
        if (item.getType()==ManualActivity.ETC){
            helper.setText(R.id.tv_type,"度");
            helper.setText(R.id.tv_type1,"度");
        }
        else if (item.getType()==ManualActivity.COLD||item.getType()==ManualActivity.HOT){
            helper.setText(R.id.tv_type,"吨");
            helper.setText(R.id.tv_type1,"吨");
        }

        DecimalEditText editText = helper.getView(R.id.et_current);
        // One watcher per row view, added at its first bind (no tag yet).
        if (editText.getTag() == null) {
            editText.addTextChangedListener(new TextSwitcher(helper));
        }
        // The tag is updated on every bind and before setText, so the watcher that call fires
        // writes to this meter. For example, a view reused from row 0 for row 5 keeps its single
        // watcher, gets tag 5, and the echo stores row 5's own value again.
        editText.setTag(helper.getAdapterPosition());
        // A reused row shows this meter's reading, or none.
        editText.setText(item.getCurNum());
        // The second unit label appears only when a current reading exists.
        if (!TextUtils.isEmpty(item.getCurNum())){
            helper.setVisible(R.id.tv_type1,true);
        }else {
            helper.setVisible(R.id.tv_type1,false);
        }

    }

    class TextSwitcher implements TextWatcher {
        private BaseViewHolder helper;

        public TextSwitcher(BaseViewHolder helper) {
            this.helper = helper;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            if (s != null) {
                DecimalEditText editText = helper.getView(R.id.et_current);
                // The tag holds the adapter position of the row this view was last bound to.
                int position = Integer.parseInt(editText.getTag().toString());
                // The typed reading stays with its meter, shown again when the row is rebound.
                if (getItem(position) != null) {
                    getItem(position).setCurNum(s.toString());
                }
                listener.saveEdit(position,s.toString());
            }
        }
    }


    public interface SaveEditListener {
        public void saveEdit(int position,String text);
    }

}
