/*
 * A form that adds a co-tenant to app.house. onViewClicked routes each tap. A photo tap records
 * which side it is for and opens the picker, and onActivityResult stores the chosen path in that
 * slot. submit checks every field, builds the JSON body and uploads both photos. When the upload
 * succeeds, submitData sends the body and the screen closes if the server accepts it. The loading
 * dialog stays up from the upload until either the upload fails or the server replies.
 */
package com.talsatro.mgrlock.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.base.BaseActivity;
import com.talsatro.mgrlock.base.MainApp;
import com.talsatro.mgrlock.net.BusinessMgr;
import com.talsatro.mgrlock.net.OkGoUploader;
import com.talsatro.mgrlock.net.UpdateData;
import com.talsatro.mgrlock.utils.CommonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 添加合租人: adds a co-tenant of the rented app.house. Both ID photos are uploaded first; the
 * upload's addresses go to the server with the co-tenant as cardNoUrl.
 */
public class AddPartnerActivity extends BaseActivity {
    @BindView(R.id.back)
    Button back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.title_right)
    TextView titleRight;
    @BindView(R.id.et_user_name)
    EditText etUserName;
    @BindView(R.id.et_user_phone)
    EditText etUserPhone;
    @BindView(R.id.tv_user_sex)
    TextView tvUserSex;
    @BindView(R.id.et_user_card)
    EditText etUserCard;
    @BindView(R.id.img_card_up)
    ImageView imgCardUp;
    @BindView(R.id.img_card_down)
    ImageView imgCardDown;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.tv_house_room)
    TextView tvHouseRoom;
    @BindView(R.id.tv_area)
    TextView tvArea;
    @BindView(R.id.tv_card_type)
    TextView tvCardType;

    /**
     * The picked photos of the ID's front and back.
     */
    private String cardUpPath, cardDownPath;
    /**
     * Which photo the open picker is for: true the front, false the back.
     */
    private boolean pickingUp;
    /**
     * ID type names; the idType sent is the position plus one.
     */
    private String[] cardTypes;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_add_partner;
    }

    @Override
    protected void initView() {
        super.initView();
        title.setText(R.string.add_partner);
        cardTypes = getResources().getStringArray(R.array.partner_card_type);
        // app.house must already be set before this screen opens; the concatenated address wins
        // over the house name.
        setTextView(tvHouseRoom, TextUtils.isEmpty(app.house.concatHouseAddress) ? app.house.houseName : app.house.concatHouseAddress);
    }

    @OnClick({R.id.back, R.id.title_right, R.id.tv_user_sex, R.id.img_card_up, R.id.img_card_down, R.id.btn_confirm, R.id.tv_house_room, R.id.tv_area, R.id.tv_card_type})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_house_room:
                // Another rented house: the house picker opens a new form for it.
                skip2Activity(SelectHouseActivity.class, "FROM_SELECT_TYPE", 3);
                // This form closes, so anything already typed into it is lost.
                finish();
                break;
            case R.id.tv_area:
                String[] areas = getResources().getStringArray(R.array.options_area);
                // tvArea goes to the picker, and submit later reads its text to choose the phone
                // rule.
                CommonUtil.pickerAreaCode(mContext, getResources().getString(R.string.select_area), Arrays.asList(areas), tvArea);
                break;
            case R.id.tv_user_sex:
                hideSoftKeyBoard();
                // submit reads the chosen text back from tvUserSex and maps it to a number.
                CommonUtil.pickerOption(this, "", Arrays.asList(getResources().getStringArray(R.array.options_sex)), tvUserSex);
                break;
            case R.id.tv_card_type:
                hideSoftKeyBoard();
                // The same cardTypes array is searched in submit, so the displayed text must match
                // an entry exactly.
                CommonUtil.pickerOption(this, "", Arrays.asList(cardTypes), tvCardType);
                break;
            case R.id.img_card_up:
            case R.id.img_card_down:
                // The side is remembered until onActivityResult uses it to choose which path and
                // image to fill.
                pickingUp = view.getId() == R.id.img_card_up;
                MainApp.imagePicker.setMultiMode(false);
                // A single-photo limit means only the first returned item matters.
                MainApp.imagePicker.setSelectLimit(1);
                CommonUtil.showSelectPhotoDialog(this);
                break;
            case R.id.btn_confirm:
                submit();
                break;
        }
    }

    /**
     * Every field and both photos are required; the first one missing shows a toast and stops.
     */
    private void submit() {
        String name = etUserName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast("请输入姓名");
            return;
        }
        String phone = etUserPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast(getResources().getString(R.string.edit_phone));
            return;
        }
        // A "+852" number is stored with the "00852" prefix, as on the other screens.
        if (tvArea.getText().toString().trim().equals("+852")) {
            // Example: area "+852" with phone "51234567" passes the check and is stored as
            // "0085251234567".
            if (!phone.matches("^[5|6|8|9]\\d{7}$")) {
                showToast(getResources().getString(R.string.correct_phone));
                return;
            }
            phone = "00852" + phone;
        } else if (!CommonUtil.isPhone(phone)) {
            showToast(getResources().getString(R.string.correct_phone));
            return;
        }
        String sex = tvUserSex.getText().toString().trim();
        if (TextUtils.isEmpty(sex)) {
            showToast("请选择性别");
            return;
        }
        String cardType = tvCardType.getText().toString().trim();
        if (TextUtils.isEmpty(cardType)) {
            showToast("请选择证件类型");
            return;
        }
        String card = etUserCard.getText().toString().trim();
        if (TextUtils.isEmpty(card)) {
            showToast("请输入证件号码");
            return;
        }
        if (TextUtils.isEmpty(cardUpPath) || TextUtils.isEmpty(cardDownPath)) {
            showToast("请上传证件正反面照片");
            return;
        }
        final JSONObject partner = new JSONObject();
        partner.put("houseId", app.house.houseId);
        partner.put("appUserName", name);
        partner.put("userPhone", phone);
        // Any text other than "女" is sent as 0.
        partner.put("sex", sex.equals("女") ? 1 : 0);
        // Example: the second entry gives idType 2. Text not found in the array gives indexOf -1,
        // so 0 is sent.
        partner.put("idType", Arrays.asList(cardTypes).indexOf(cardType) + 1);
        partner.put("idNo", card);

        // Front first, then back; the returned addresses follow this order.
        List<File> files = new ArrayList<>();
        files.add(new File(cardUpPath));
        files.add(new File(cardDownPath));
        // The loading dialog is dismissed either in the failure branch below or when submitData's
        // reply arrives.
        showLoading("图片上传中...");
        OkGoUploader uploader = new OkGoUploader(this, files, new OkGoUploader.UploadListener() {
            @Override
            public void onNetCmd(int code, String result) {
                // The result is the photos' addresses, front first, joined by commas.
                if (code == 0 && !TextUtils.isEmpty(result)) {
                    // partner is final so this callback can add the addresses before sending it.
                    partner.put("cardNoUrl", result);
                    submitData(partner);
                } else {
                    dismissLoading();
                    showToast("上传失败");
                }
            }
        });
        uploader.upload();
    }

    private void submitData(JSONObject partner) {
        BusinessMgr<JSONObject> mgr = new BusinessMgr<>();
        mgr.setDataListener(new UpdateData.DataListener<JSONObject>() {
            @Override
            public void onDataComplement(int code, String msg, JSONObject reply) {
                // Dismissed on every reply, success or not.
                dismissLoading();
                if (code == 0) {
                    showToast("添加成功");
                    // Success closes the form; a failure keeps the entered data so the user can
                    // try again.
                    finish();
                } else {
                    showToast(msg);
                }
            }
        });
        // The body goes to the server as a JSON string.
        mgr.addPartner(partner.toJSONString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The image picker answers 1004 with the picked items, from the gallery (40000) or the
        // camera (50000).
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null && (requestCode == 40000 || requestCode == 50000)) {
            // Results come back as a serialized list of ImageItem, cast unchecked.
            ArrayList<ImageItem> items = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            if (items == null || items.isEmpty()) {
                return;
            }
            // Single-select mode, so the first item is the picked photo.
            String path = items.get(0).path;
            if (pickingUp) {
                cardUpPath = path;
                setImageView(imgCardUp, path);
            } else {
                cardDownPath = path;
                setImageView(imgCardDown, path);
            }
        }
    }
}
