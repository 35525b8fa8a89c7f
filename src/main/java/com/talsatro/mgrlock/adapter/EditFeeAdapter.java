/*
 * Shows one editable amount per SignFee and reports each edit to the hosting context through
 * SaveEditListener, passing the row position and the new text. The row position travels in the
 * EditText's tag, which convert sets before filling in the text.
 */
package com.talsatro.mgrlock.adapter;

import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.entity.SignFee;

import java.util.List;

public class EditFeeAdapter extends BaseQuickAdapter<SignFee, BaseViewHolder> {

    public EditFeeAdapter(@Nullable List<SignFee> data) {
        super(R.layout.item_edittext_info, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SignFee item) {
        helper.setText(R.id.tv_fee_name, item.getFeeName());
        helper.setText(R.id.tv_fee_unit,item.getFeeUnit());
        EditText editText = helper.getView(R.id.et_fee);
        // The tag is set before the text, so any watcher fired by the setText below reads this
        // row's position.
        editText.setTag(helper.getAdapterPosition());
        editText.addTextChangedListener(new TextSwitcher(helper));
        // A fee of zero or less shows a hint naming the fee instead of a value. A reused row drops
        // the text of the fee it showed before; clearing an empty field tells no watcher.
        if (item.getFee() > 0) {
            editText.setText("" + item.getFee());
        } else {
            editText.getText().clear();
            editText.setHint("请输入" + item.getFeeName());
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
            // The adapter's context must implement SaveEditListener; the cast fails otherwise.
            SaveEditListener listener = (SaveEditListener) mContext;

            if (s != null) {
                EditText editText = helper.getView(R.id.et_fee);
                // The position is parsed back from the tag, which holds the adapter position
                // stored as an Integer.
                listener.saveEdit(Integer.parseInt(editText.getTag().toString()),s.toString());
            }
        }
    }

    /**
     * Implemented by the host context, which receives the row position and the full field text
     * after each change.
     */
    public interface SaveEditListener {
        public void saveEdit(int position,String text);
    }
}
